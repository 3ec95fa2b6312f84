package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event; message is the action's label.
 */
public class SelectAllEvent {

    private String message;

    public SelectAllEvent(String message) {
        this.message = message;
    }
}
