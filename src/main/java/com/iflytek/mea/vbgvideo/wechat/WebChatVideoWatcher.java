package com.iflytek.mea.vbgvideo.wechat;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 监听微信分享视频文件下载
 * <p/>
 * 视频下载文件名格式:
 * <ul>
 *     <li>video文件: tempvideo12459.mp4</li>
 *     <li>缩略图: tempvideo12459.mp4.thumb</li>
 * </ul>
 */
public class WebChatVideoWatcher implements Closeable {

    /**
     * A single shared instance. Each watch call reuses it under its lock, so only one set of
     * observers is active at a time.
     */
    private static final WebChatVideoWatcher instance = new WebChatVideoWatcher();
    /**
     * Shared by all observer threads. Only the first OPEN or CREATE after a watch call acts; later
     * ones are ignored until the next call resets it.
     */
    private static volatile boolean fileReady = false;

    private String videoDest;
    private String thumbDest;
    private List<FileObserver> observers = new ArrayList<>();

    public void setDestinations(String videoDest, String thumbDest) {
        this.videoDest = videoDest;
        this.thumbDest = thumbDest;
    }

    /**
     * 对指定目录进行监听
     *
     * @param videoDest 待复制的视频文件路径
     * @param thumbDest 待复制的缩略图文件路径
     */
    public static boolean watchWebChatVideos(String videoDest, String thumbDest) {

        // Reset before any observer starts, so the new watch can react to its first event.
        fileReady = false;

        // 查找tencent目录名称
        String externalPath = Environment.getExternalStorageDirectory().getPath();
        File externalFile = new File(externalPath);
        String[] sub = externalFile.list();
        if (sub == null) {
            return false;
        }

        String tencent = "tencent";
        // Matches the folder name case-insensitively and keeps its on-disk spelling. If nothing
        // matches, "tencent" is used unchanged.
        for (String tname : sub) {
            if (tencent.equalsIgnoreCase(tname)) {
                tencent = tname;
            }
        }

        // 点对点: /mnt/sdcard/tencent/MicroMsg/用户目录/video
        String peer2peerPath = externalPath + '/' + tencent + "/MicroMsg";
        File p2pdir = new File(peer2peerPath);
        if (!p2pdir.exists()) {
            Log.e("WebChatVideoShare", "webchat path not found!");
            return false;
        }

        String[] userNames = p2pdir.list();
        List<String> videoPaths = new ArrayList<>();
        // Only 32-character lowercase or digit names count as user folders; each one contributes
        // its "video" subfolder.
        for (String name : userNames) {
            if (isUserDir(name)) {
                videoPaths.add(peer2peerPath + File.separator + name + File.separator + "video");
            }
        }

        if (videoPaths.size() == 0) {
            Log.e("WebChatVideoShare", "webchat user path not found!");
            return false;
        }

        // Observers read videoDest and thumbDest from this instance when an event arrives. The old
        // observers are closed before the destinations change, so none of them act on the new
        // values.
        synchronized (instance) {
            instance.close();
            instance.setDestinations(videoDest, thumbDest);
            return instance.startObservers(videoPaths);
        }
    }

    private boolean startObservers(List<String> videoPaths) {

        if (videoPaths == null || videoPaths.size() == 0) {
            return false;
        }

        // 将视频目录加入观察列表
        for (String vpath : videoPaths) {

            FileObserver observer = new PathObserver(vpath, FileObserver.CLOSE_WRITE | FileObserver.OPEN | FileObserver.CREATE) {
                @Override
                public void onEvent(int event, String path) {

                    Log.d("WebChatVideoShare", String.format("event: %s, path: %s, root: %s", event, path, getPath()));

                    switch (event) {
                        case FileObserver.OPEN:
                        case FileObserver.CREATE:
                            if (fileReady) {
                                break;
                            }
                            fileReady = true;
                            // Only the thumbnail event copies files. Both sources are placed
                            // beside the download as "...temp" files for the later rename.
                            if (isThumbFile(path)) {
                                // 复制视频及缩略图文件
                                String replaced = path.replace(".thumb", "temp");
                                copyFile(videoDest, getPath() + File.separator + replaced);
                                copyFile(thumbDest, getPath() + File.separator + path + "temp");
                                Log.d("WebChatVideoShare", "file is ready!");
                            }
                            break;
                        case FileObserver.CLOSE_WRITE:
                            String filePath = getPath() + File.separator + path;
                            if (isVideoFile(path)) {
                                // CLOSE_WRITE on the video means the download is finished. The
                                // temp copy is renamed over it, and then every observer of this
                                // watcher is stopped, so this happens once per watch.
                                boolean dres = moveFile(filePath + "temp", filePath);
                                Log.d("WebChatVideoShare", "video file ready: " + dres);
                                close();
                            }
                            // A thumbnail rename does not stop the observers.
                            if (isThumbFile(path)) {
                                boolean fres = moveFile(filePath + "temp", filePath);
                                Log.d("WebChatVideoShare", "video thumb file ready: " + fres);
                            }
                            break;
                    }
                }
            };
            observers.add(observer);
            observer.startWatching();
        }

        return true;
    }

    /**
     * 结束目录监听
     */
    @Override
    public synchronized void close() {
        // Synchronized with watchWebChatVideos. Clearing the list means startObservers always
        // begins with no observers.
        if (observers.size() > 0) {
            for (FileObserver observer : observers) {
                observer.stopWatching();
            }
            observers.clear();
        }
    }

    /**
     * 判断是否为用户目录(32位小写字母或数字)
     *
     * @param dirName 待判断文件夹名称
     */
    private static boolean isUserDir(String dirName) {

        if (dirName.length() != 32) {
            return false;
        }

        // Runs only on 32-character names, so the pattern checks exactly those 32 characters.
        return dirName.matches("[a-z0-9]*");
    }

    /**
     * 判断是否为视频缩略图文件名
     *
     * @param fileName 文件名
     */
    private static boolean isThumbFile(String fileName) {
        return fileName.startsWith("tempvideo") && fileName.endsWith(".mp4.thumb");
    }

    /**
     * 判断是否为视频文件名
     *
     * @param fileName 文件名
     */
    private static boolean isVideoFile(String fileName) {
        return fileName.startsWith("tempvideo") && fileName.endsWith(".mp4");
    }

    /**
     * 文件移动
     *
     * @param src  文源文件路径
     * @param dest 目标文件路径
     */
    public static boolean moveFile(String src, String dest) {

        // Returns true only when renameTo succeeds. dest must already exist as a file; otherwise
        // only its parent folders are created and nothing is moved.
        boolean result = false;

        File srcFile = new File(src);
        if (srcFile.exists() && srcFile.isFile()) {
            File destFile = new File(dest);
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (!destFile.isFile()) {
                Log.d("WebChatVideoShare", "dest is not a file.");
            } else {
                // Blocks the calling thread until dest is writable, checking every millisecond. An
                // interrupt does not end the wait.
                while (destFile.canWrite() == false) {
                    Log.d("WebChatVideoShare", "wait to dest can write.");
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                    }
                }
                result = srcFile.renameTo(destFile);
            }
        } else {
            Log.d("WebChatVideoShare", "src not exsits.");
        }
        return result;
    }

    /**
     * 拷贝文件
     */
    public static void copyFile(String filePathFrom, String fileToPath) {
        // Failures are only logged, so the caller cannot tell whether the copy completed.
        try (InputStream inStream = new FileInputStream(filePathFrom); //读入原文件
             OutputStream outStream = new FileOutputStream(fileToPath)) {
            // Uses a 40 KB (40960-byte) buffer.
            byte[] buffer = new byte[1024 * 40];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e("WebChatVideoShare", "copyFile file exception." + e.getMessage());
        }
    }
}
