package com.iflytek.mea.vbgvideo.net;

/**
 * The HttpCallback the screens use for text requests and downloads.
 */
public abstract class ServerErrorCallback extends HttpCallback {
}
