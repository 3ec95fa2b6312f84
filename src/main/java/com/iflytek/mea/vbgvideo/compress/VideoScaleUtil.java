package com.iflytek.mea.vbgvideo.compress;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Runs a video scaling command line, e.g. "ffmpeg -i in.mp4 -vf scale=w:h -y out.mp4", as a
 * process.
 */
public class VideoScaleUtil {

    private Process process;

    /**
     * Runs the first argc words of argv and returns the exit code (0 for success).
     */
    public int videoScale(int argc, String[] argv) throws IOException, InterruptedException {
        process = new ProcessBuilder(Arrays.asList(argv).subList(0, argc)).redirectErrorStream(true).start();
        InputStream output = process.getInputStream();
        byte[] buffer = new byte[4096];
        while (output.read(buffer) != -1) {
            // the output is only drained so the process cannot block on it
        }
        return process.waitFor();
    }

    public void cleanUp() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
