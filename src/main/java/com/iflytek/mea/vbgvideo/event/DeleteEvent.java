package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event; callers pass the action's label, which nothing reads.
 */
public class DeleteEvent {

    public DeleteEvent(String message) {
    }
}
