package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event asking the VIP screen to reload; paid tells whether a payment went through.
 */
public class RefreshVipEvent {

    private boolean paid;

    public RefreshVipEvent(boolean paid) {
        this.paid = paid;
    }
}
