/*
 * Declares session-end parameters for runtime checks: app_key and duration required, app_key and
 * channel_id lengths limited by 64.
 */
package com.calbedex.track;

import com.calbedex.track.annotation.CheckField;

/**
 * 退出(session end)事件的参数定义
 */
class QuitDefBean extends DefBean {
    @CheckField(notNull = true, maxLength = 64)
    String app_key;
    @CheckField(maxLength = 64)
    String channel_id;
    @CheckField(notNull = true)
    Long duration;
}
