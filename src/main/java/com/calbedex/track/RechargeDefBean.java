package com.calbedex.track;

/**
 * 充值事件的参数定义; 本SDK中没有调用者发送充值事件, 故无字段
 */
class RechargeDefBean extends DefBean {
}
