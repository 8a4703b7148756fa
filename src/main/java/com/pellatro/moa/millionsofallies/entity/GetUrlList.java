package com.pellatro.moa.millionsofallies.entity;

/**
 * One home banner slide: its picture and the url or JSON its click reads.
 */
public class GetUrlList {
    private String picName;
    private String url;

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
