package com.iflytek.mea.vbgvideo.listener;

/**
 * Reports the chosen customer-service entry by its position.
 */
public interface PositionListener {

    void onServiceSelected(int position);
}
