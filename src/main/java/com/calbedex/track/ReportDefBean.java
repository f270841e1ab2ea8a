/*
 * Declares action-report parameters for runtime checks: app_key and action_id required, string
 * lengths limited by 64.
 */
package com.calbedex.track;

import com.calbedex.track.annotation.CheckField;

/**
 * 行为上报事件的参数定义
 */
class ReportDefBean extends DefBean {
    @CheckField(notNull = true, maxLength = 64)
    String app_key;
    @CheckField(maxLength = 64)
    String channel_id;
    @CheckField(notNull = true)
    Integer action_id;
}
