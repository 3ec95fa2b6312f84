package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event; message is the action's label.
 */
public class DeleteEvent {

    private String message;

    public DeleteEvent(String message) {
        this.message = message;
    }
}
