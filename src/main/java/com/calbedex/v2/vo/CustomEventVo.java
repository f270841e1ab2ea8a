/*
 * Holder with setters only; Gson writes its private fields under the keys eventId, eventParam and
 * eventParamValue in the v2/event body.
 */
package com.calbedex.v2.vo;

/**
 * 自定义事件的参数
 */
public class CustomEventVo {
    private String eventId;
    private String eventParam;
    private String eventParamValue;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public void setEventParamValue(String eventParamValue) {
        this.eventParamValue = eventParamValue;
    }
}
