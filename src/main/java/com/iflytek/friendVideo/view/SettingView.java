/*
 * Drives a settings screen that is inflated from XML. onFinishInflate looks up the header, the
 * three clickable rows and the cache label, then calls initListeners to wire them. When attached
 * to a window, it sums the byte size of every file under AppConstants.CACHE_PATH on a worker
 * thread and posts the formatted total to the label a second later. The clear-cache row deletes
 * those files on a worker thread, and the rating row asks MarketInfo for market packages, opening
 * one directly or offering a MarketDialog when there are several. Worker threads hand UI work back
 * through the shared handler, while cacheSize and markets are fields shared between those threads
 * and the posted runnables.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.activity.PersonCenterActivity;
import com.iflytek.friendVideo.dialog.MarketDialog;
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.constant.MarketInfo;
import com.iflytek.friendVideo.util.FileSizeFormatter;
import com.iflytek.friendVideo.util.MarketLauncher;

import java.io.File;
import java.util.ArrayList;

public class SettingView extends LinearLayout {
    private static final String TAG = SettingView.class.getSimpleName();
    private TitleHeaderView titleHeader;
    private RelativeLayout rankLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout clearCacheLayout;
    private ArrayList<String> markets;
    private MarketDialog marketDialog;
    /**
     * Running byte total filled by calculateSize and read by the runnable that updates the label.
     */
    private long cacheSize = 0L;
    private TextView cacheText;
    /**
     * Bound to the looper of the thread that builds the view; runnables posted here update
     * widgets, so that thread has to be the UI thread.
     */
    private Handler handler = new Handler();

    public SettingView(Context context) {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the tree depth first and adds each regular file's length to cacheSize; a path that is
     * neither a directory nor a file, or a directory whose listFiles returns null, adds nothing.
     * Example: a folder with files of 1000 and 2500 bytes plus a subfolder holding one 500-byte
     * file adds 4000.
     */
    private void calculateSize(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null)
                for (File f : files) {
                    calculateSize(f);
                }
        } else if (file.isFile()) {
            cacheSize += file.length();
        }
    }

    private void initListeners() {
        aboutUsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PersonCenterActivity.class);
                intent.putExtra("index", 1);
                getContext().startActivity(intent);
            }
        });

        clearCacheLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion runs off the UI thread; the label reset and toast are posted back
                // through handler one second after the walk returns, whatever the individual
                // deletes returned.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        clearFiles(new File(AppConstants.CACHE_PATH));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cacheText.setText("0.00M");
                                Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                }).start();

            }
        });
        rankLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // MarketInfo.getMarkets runs on a worker thread; a null result does nothing, and
                // an empty list falls into the dialog branch with no entries.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        markets = MarketInfo.getMarkets(getContext());
                        Log.d(TAG, "Markets:" + markets);
                        if (markets != null) {
                            // Exactly one market: it is launched directly with the app's package
                            // name read from resources, on the UI thread.
                            if (markets.size() == 1) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        MarketLauncher.launch(getContext().getResources()
                                                .getString(R.string.package_name), markets.get(0));
                                    }
                                });

                            } else {
                                // Pairs each package with its display name from
                                // MarketInfo.getMarketName before hopping back to the UI thread.
                                final ArrayList<MarketInfo> marketInfos = new ArrayList<MarketInfo>();
                                for (String pkn : markets) {
                                    MarketInfo mi = new MarketInfo();
                                    mi.setPackageName(pkn);
                                    mi.setMarketName(MarketInfo.getMarketName(pkn));
                                    marketInfos.add(mi);
                                }
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The dialog is built on first use and then reused, so
                                        // later clicks show the list captured on the first one.
                                        if (marketDialog == null) {
                                            marketDialog = new MarketDialog(getContext(),
                                                    marketInfos);
                                        }
                                        marketDialog.show();
                                    }
                                });

                            }
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * Same depth-first walk as calculateSize, but it deletes each regular file; directories
     * themselves stay in place and delete results are ignored.
     */
    private void clearFiles(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null)
                for (File f : files) {
                    clearFiles(f);
                }
        } else if (file.isFile()) {
            file.delete();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        // When the cache directory does not exist, no scan runs and the label text is left
        // unchanged.
        final File cacheDir = new File(AppConstants.CACHE_PATH);
        if (cacheDir.exists()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Resetting here means each re-attach rescans from zero rather than adding to
                    // the earlier total.
                    cacheSize = 0L;
                    calculateSize(cacheDir);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // FileSizeFormatter turns the byte count into the display text,
                            // applied one second after the scan ends.
                            cacheText.setText(FileSizeFormatter.format(cacheSize));
                        }
                    }, 1000);
                }
            }).start();

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (AppConstants.DEBUG) {
            Log.d(TAG, "onFinishInflate");
        }
        // titleHeader is used at once, so the layout must contain R.id.title_layout or the next
        // line fails.
        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        // Blanks the header's menu text for this screen, then sets the title and a fixed
        // background color.
        titleHeader.setMenuText("");
        titleHeader.setTitle(getResources().getString(R.string.settings));
        titleHeader.setBackgroundColor(Color.parseColor("#FFDA44"));
        aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutus_layout);
        rankLayout = (RelativeLayout) findViewById(R.id.rank_layout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clearcache_layout);
        cacheText = (TextView) findViewById(R.id.cache_tv);

        initListeners();

    }

}
