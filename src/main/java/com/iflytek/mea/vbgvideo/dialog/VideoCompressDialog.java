package com.iflytek.mea.vbgvideo.dialog;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.compress.VideoScaleUtil;

/**
 * Wait dialog of "压缩保存": it scales a downloaded video to half its width and height (even
 * sizes, as the scaler needs), saves the copy beside it with "2" before ".mp4", has it scanned
 * into the gallery, tells the result and closes.
 */
public class VideoCompressDialog extends WaitDialog {

    public VideoCompressDialog(Context context) {
        super(context);
    }

    public void startCompress(final String videoPath) {
        showCompressing();
        startAnimation();
        final String outPath = videoPath.replace(".mp4", "2.mp4");
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int width;
                int height;
                try {
                    retriever.setDataSource(videoPath);
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) / 4 * 2;
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) / 4 * 2;
                } catch (Exception e) {
                    return -1;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                String[] command = String.format(getContext().getResources().getString(R.string.videosizecmd),
                        videoPath, width, height, outPath).split(" ");
                VideoScaleUtil scaler = new VideoScaleUtil();
                int result;
                try {
                    result = scaler.videoScale(command.length, command);
                } catch (Exception e) {
                    result = -1;
                }
                if (result == 0) {
                    scaler.cleanUp();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0) {
                    MediaScannerConnection.scanFile(getContext(), new String[]{outPath}, null, null);
                }
                Toast.makeText(getContext(), result == 0 ? "压缩保存成功" : "压缩保存失败", Toast.LENGTH_SHORT).show();
                stopAnimation();
                dismiss();
            }
        }.execute();
    }
}
