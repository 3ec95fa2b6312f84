package com.iflytek.mea.vbgvideo.event;

/**
 * EventBus event asking the VIP screen to reload; callers pass whether a payment went through, which nothing reads.
 */
public class RefreshVipEvent {

    public RefreshVipEvent(boolean paid) {
    }
}
