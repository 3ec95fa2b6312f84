package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event; message is the action's label.
 */
public class CancelEvent {

    private String message;

    public CancelEvent(String message) {
        this.message = message;
    }
}
