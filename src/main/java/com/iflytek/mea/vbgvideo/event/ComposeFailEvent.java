package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event; message is the action's label.
 */
public class ComposeFailEvent {

    private String message;

    public ComposeFailEvent(String message) {
        this.message = message;
    }
}
