/*
 * Binds each anchor's name into a recycled list row and makes its head image start a speech
 * synthesis request. The click handler reads speed and engine address from the list at click time,
 * then speak runs on a new thread, builds the request headers and GBK body, posts them, and writes
 * any response body to a file named after the fixed voice id. The list is held by reference, not
 * copied, so later changes to it show up in getCount and getView.
 */
package com.iflytek.mea.vbgvideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.http.util.HttpUtil;
import com.iflytek.mea.vbgvideo.bean.AnchorBean;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for anchors. Tapping an anchor's head image requests synthesized speech from that
 * anchor's engine address and saves the audio under AppConfig.videosDir.
 */
public class AnchorListAdapter extends BaseAdapter {
    private static final String TAG = AnchorListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<AnchorBean.ResultBean.AnchorDtosBean> anchors;

    public AnchorListAdapter(Context context, List<AnchorBean.ResultBean.AnchorDtosBean> anchors) {
        this.inflater = LayoutInflater.from(context);
        this.anchors = anchors;

    }

    @Override
    public int getCount() {
        // The list must not be null; a null list fails here on the first layout pass.
        return anchors.size();
    }

    @Override
    public Object getItem(int i) {
        return anchors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they do not follow an anchor when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AnchorListViewHolder holder;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // views are looked up once and kept in the tag; recycled rows reuse them.
        if (v == null) {
            holder = new AnchorListViewHolder();
            v = this.inflater.inflate(R.layout.anthor_item, parent, false);
            holder.headView = (ImageView) v.findViewById(R.id.headimg);
            holder.nameView = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        } else {
            holder = (AnchorListViewHolder) v.getTag();
        }

        String headImg = anchors.get(position).getImg();
        String name = anchors.get(position).getName();

        holder.nameView.setText(name);

        // A fresh listener replaces the one from the row's previous binding, so a recycled row
        // never triggers the anchor it showed before.
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick:点击了主播 "+position);
                // Values are read from the list when tapped, not when bound, using the position
                // captured at bind time.
                final String speed = anchors.get(position).getSpeed();
                final String enginAddress = anchors.get(position).getEnginAddress();
                final String vid = "30004";
                Log.d(TAG, "onClick: "+speed+","+vid+","+enginAddress);
                // The request blocks, so it runs off the main thread. Failures are only printed, so
                // a failed request writes no file and the user is not told.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            speak(enginAddress,vid,speed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });



        return v;
    }



    /**
     * Posts the fixed sample text to url with synthesis headers, then writes the returned bytes to
     * AppConfig.videosDir plus vid plus ".mp3". The file name depends only on vid.
     */
    public void speak(String url, String vid, String speed) throws IOException, InterruptedException, URISyntaxException {
        Map<String, String> headers = new HashMap<String, String>();
        // For vid 30004 and speed 50 this gives Vid=30004;Volume=20;Speed=50;Pitch=0;Gain=0;
        // volume, pitch and gain are fixed.
        String synthParam = "Vid=" + vid + ";Volume=20;Speed=" + speed + ";Pitch=0;Gain=0";
        headers.put("Synth-Param", synthParam);
        headers.put("Accept", "tts/mp316k1c");
        headers.put("Synth-Encoding", "gbk");
        Log.d("PersonCenterFragment", "testTTS:" + "Synth-Param " + synthParam);
        Log.d("PersonCenterFragment", "testTTS:" + "Accept " + "tts/mp316k1c");
        Log.d("PersonCenterFragment", "testTTS:" + "Synth-Encoding " + "gbk");

        String text = "你好我是张我是张明我司虎刺红色喜我是张我是张明";

        String utf8Mixed = text;

        // Encoded as GBK to match the Synth-Encoding header; getBytes throws
        // UnsupportedEncodingException, an IOException, if the charset is missing.
        byte[] content = utf8Mixed.getBytes("gbk");
        int appId= 1;
        long timeStamp = System.currentTimeMillis() / 1000;
        // The sign is the lowercase MD5 of appId, timestamp and the lowercase MD5 of the text
        // joined with no separator, so appId 1, timestamp 1000 and text hash h give the MD5 of
        // "11000h".
        String sign = HashUtils.md5(String.format("%s%s%s",appId,timeStamp, HashUtils.md5(utf8Mixed).toLowerCase())).toLowerCase();

        //签名算法
        String authorization = "md5 ts="+timeStamp+","+"sign="+sign;

        String filePath = vid+".mp3";

        io.netty.handler.codec.http.FullHttpResponse response = HttpUtil.postForFuture(new URI(url), "", headers, content).getResponse();
        // Only a null response skips the write; the status is logged but not checked, so the body
        // is saved whatever it holds.
        if (response != null) {
            Log.d(TAG, "testTTS: " + response.status());
            io.netty.buffer.ByteBuf buf = response.content();
            Log.d(TAG, "testTTS: "+ "content=" + buf);
            byte[] audio = io.netty.buffer.ByteBufUtil.getBytes(buf);
            // Each call overwrites the same file, and commons-io creates any missing parent
            // folders.
            org.apache.commons.io.FileUtils.writeByteArrayToFile(new File(AppConfig.videosDir + filePath), audio);
        }
    }


    private static class AnchorListViewHolder {
        public TextView nameView;
        public ImageView headView;

    }
}
