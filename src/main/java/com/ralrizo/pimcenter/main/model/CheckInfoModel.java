package com.ralrizo.pimcenter.main.model;

/**
 * A share link that asks for its extraction code: who shared it, and how long it stays valid.
 */
public class CheckInfoModel {
    private String userName;
    private String time;

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }
}
