package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event; message is the action's label.
 */
public class MakingEvent {

    private String message;

    public MakingEvent(String message) {
        this.message = message;
    }
}
