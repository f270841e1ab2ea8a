package com.calbedex.track;

/**
 * 消费事件的参数定义; 本SDK中没有调用者发送消费事件, 故无字段
 */
class ConsumeDefBean extends DefBean {
}
