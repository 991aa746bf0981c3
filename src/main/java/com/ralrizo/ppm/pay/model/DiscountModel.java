package com.ralrizo.ppm.pay.model;

/**
 * A discount event: its picture (fkFileId, an image URL), its end time and the page that tells
 * about it.
 */
public class DiscountModel {
    private String eventName;
    private String eventEndTime;
    private String finalEventUrl;
    private String fkFileId;

    public String getEventName() {
        return eventName;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getFinalEventUrl() {
        return finalEventUrl;
    }

    public String getFkFileId() {
        return fkFileId;
    }
}
