/*
 * Carries a single resolution string, stored and returned unchanged through one getter and one
 * setter; it stays null until set.
 */
package com.iflytek.mea.vbgvideo.bean;

public class MetadataResolution {
    private String resolution;

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String value) {
        this.resolution = value;
    }
}
