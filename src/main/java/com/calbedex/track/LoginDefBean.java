/*
 * Declares login and register parameters for runtime checks: app_key and player_id required,
 * string lengths limited by 64.
 */
package com.calbedex.track;

import com.calbedex.track.annotation.CheckField;

/**
 * 登录(session start)与注册事件的参数定义
 */
class LoginDefBean extends DefBean {
    @CheckField(notNull = true, maxLength = 64)
    String app_key;
    @CheckField(maxLength = 64)
    String channel_id;
    @CheckField(notNull = true)
    Integer player_id;
}
