package com.iflytek.mea.vbgvideo.wechat;

import android.os.FileObserver;

/**
 * 目录监听抽象类，子类在实现onEvent的时候可以使用getPath() 获取根目录的实际路径
 */
abstract class PathObserver extends FileObserver {

    private final String path;

    /**
     * 使用指定的路径初始化监听
     *
     * @param path 监听的根路径
     * @param mask 事件类型 see: FileObserver
     */
    public PathObserver(String path, int mask) {
        super(path, mask);
        // Kept because FileObserver reports event paths relative to this root, so onEvent needs it
        // to build full paths.
        this.path = path;
    }

    /**
     * 监听事件的根目录路径
     */
    public String getPath() {
        return path;
    }
}
