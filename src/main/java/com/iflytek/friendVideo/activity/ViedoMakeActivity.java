/*
 * Screen where a user fills in the materials of a video template and sends them off for
 * composition. readIntent reads the metadata file path, cover address and template id from the
 * launch extras. MetaLoadTask then parses the metadata, merges in any saved draft texts and hands
 * the materials to MaterialAdapter for editing. Tapping compose runs ComposeRunnable off the main
 * thread, which turns the added materials into composeJson and a file list. After a confirm dialog
 * where needed, UploadTask zips them and posts the archive. fromType and draftboxId decide whether
 * leaving or uploading inserts, updates or deletes draft-box rows through AccountManager.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.MainActivity;
import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.adapter.MaterialAdapter;
import com.iflytek.friendVideo.bean.DraftBoxItem;
import com.iflytek.friendVideo.bean.MetaData;
import com.iflytek.friendVideo.bean.TemplateDetail;
import com.iflytek.friendVideo.bean.TemplateTextBean;
import com.iflytek.friendVideo.bean.UpLoad;
import com.iflytek.friendVideo.bean.UpLoadSuccess;
import com.iflytek.friendVideo.db.AccountManager;
import com.iflytek.friendVideo.net.FileDownloadCallback;
import com.iflytek.friendVideo.net.HttpClient;
import com.iflytek.friendVideo.net.ResponseCallback;
import com.iflytek.friendVideo.util.DisplayInfo;
import com.iflytek.friendVideo.util.AnimUtil;
import com.iflytek.friendVideo.util.JsonUtils;
import com.iflytek.friendVideo.ui.UpLoadView;
import com.iflytek.friendVideo.view.TitleHeaderView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Work runs on plain threads and AsyncTasks that share this activity's fields. Results that touch
 * views or the adapter's list are posted back through handler.
 */
public class ViedoMakeActivity extends Activity {

    private static final String TAG = ViedoMakeActivity.class.getSimpleName();

    /**
     * Set only by an upload response with code 0000. Once true, back press falls through to the
     * default behaviour instead of cancelling or showing the save-draft dialog.
     */
    private boolean uploaded = false;
    private TitleHeaderView titleHeader;
    private TextView composeTextView;
    private ListView listView;
    private MaterialAdapter materialAdapter;
    /**
     * Created on first use and reused by every showExitDialog call, which replaces its message,
     * button texts and listeners each time.
     */
    private com.iflytek.friendVideo.dialog.ConfirmDialog confirmDialog;

    /**
     * Points at the same object as materialAdapter, so onActivityResult hands every result to the
     * adapter.
     */
    private com.iflytek.friendVideo.listener.ActivityResultHandler resultHandler;

    /**
     * Latest upload task, kept so the cancel button and back press can flag it as cancelled.
     */
    private UploadTask uploadTask;

    private UpLoadView uploadView;
    /**
     * Byte count summed by ComposeRunnable from the image file lengths plus the compose JSON
     * length.
     */
    private int totalSize = 0;
    /**
     * Screen height in pixels. It is the off-screen offset for the upload panel animations and the
     * base of the keyboard threshold.
     */
    private int screenHeight = 0;

    private String coverUrl;//预览图地址
    private String localCoverPath;
    private String templateId;//模板id
    private String filePath;//元数据文件
    /**
     * Everything up to and including the last slash of coverUrl. It is prefixed to each material's
     * edit_ref.
     */
    private String baseUrl;//资源地址

    /**
     * 0 means opened from a template and 1 from the draft box. saveDraft, MetaLoadTask and the
     * upload finish step branch on these two values only.
     */
    private int fromType = -1;//来源
    /**
     * Stays -1 unless the activity was opened from the draft box, and deleteDraft does nothing
     * while it is -1.
     */
    private long draftboxId = -1;

    /**
     * Built by ComposeRunnable and written to upload.txt by UploadTask, which stops early when it
     * is empty.
     */
    private String composeJson;//预览视频构成json

    private HttpClient requestManager;

    /**
     * Image files of the added materials, refilled on each ComposeRunnable run. UploadTask appends
     * the compose JSON file before zipping the whole list.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * List shared with MaterialAdapter, so replacing its contents and calling notifyDataSetChanged
     * updates the list view.
     */
    private ArrayList<MetaData.Material> materials = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so runnables posted to it from worker threads
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Shows the shared confirm dialog in one of two modes. Mode 1 asks whether to keep a draft
     * before leaving; modes 2 and 3 ask to confirm composing while materials can still be added.
     * Any other value reuses whatever text and listeners the dialog last had.
     */
    private void showExitDialog(int which) {

        if (confirmDialog == null) {
            confirmDialog = new com.iflytek.friendVideo.dialog.ConfirmDialog(ViedoMakeActivity.this);
        }

        switch (which) {
            case 1:

                confirmDialog.setMessage("是否需要保存到草稿箱中");
                confirmDialog.setPositiveText("是");
                confirmDialog.setNegativeText("否");
                confirmDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saving passes 0 as the draft's done flag, and the activity closes
                        // without waiting for the database thread.
                        saveDraft(0);
                        confirmDialog.dismiss();
                        finish();
                    }
                });

                confirmDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining removes the draft only when the screen came from the draft
                        // box, since deleteDraft ignores a draftboxId of -1.
                        deleteDraft(1);
                        confirmDialog.dismiss();
                        finish();
                    }
                });
                break;
            case 2:
            case 3:
                // ComposeRunnable sends 2 when some but not all materials are added and 3 when
                // none are; both get the same prompt.
                confirmDialog.setMessage("还能添加素材,确认现在\n合成吗");
                // In this mode the positive button is the cancel choice, and only the negative
                // button starts the upload.
                confirmDialog.setPositiveText("取消");
                confirmDialog.setNegativeText("确认");
                confirmDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "setOnNegativeListener");
                        uploadTask = new UploadTask();
                        // The argument is not read; UploadTask works from the composeJson and
                        // files that ComposeRunnable has just filled.
                        uploadTask.execute(filePath);
                        confirmDialog.dismiss();
                    }
                });
                break;
        }

        // Avoids calling show again on a dialog that is already on screen.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Binds views and listeners. It runs before readIntent so the adapter exists before
     * MetaLoadTask posts materials into it.
     */
    private void initView() {

        // Registered before materialAdapter is assigned. This works because the callback fires on
        // later layout passes, after initView has returned.
        setupKeyboardListener();

        titleHeader = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeader.setMenuText("");
        titleHeader.setTitle(getResources().getString(R.string.videomake));
        titleHeader.setBackgroundColor(Color.parseColor("#FFDA44"));

        listView = (ListView) findViewById(R.id.vm_listview);
        composeTextView = (TextView) findViewById(R.id.compose_tv);
        uploadView = (UpLoadView) findViewById(R.id.upload_layout);

        materialAdapter = new MaterialAdapter(this, 1, materials);
        resultHandler = materialAdapter;
        listView.setAdapter(materialAdapter);

        Point point = DisplayInfo.getScreenSize(this);

        screenHeight = point.y;

        composeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the upload list reads file lengths, so it runs on a new thread rather
                // than in the click handler.
                new Thread(new ComposeRunnable()).start();
            }
        });

        uploadView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only raises the task's flag, which doInBackground checks at its end.
                // cancelAll then stops any upload request already sent.
                if (uploadTask != null) {
                    uploadTask.setCancelled(true);
                }
                requestManager.cancelAll();
                AnimUtil.animateOut(uploadView, 0, screenHeight).start();
            }
        });
    }

    /**
     * 保存草稿
     */
    private void saveDraft(final int isZip) {

        // All database work runs on a new thread that the caller does not wait for. isZip is
        // stored as the draft's done flag.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Opened from a template: builds a new draft from the global template detail, then
                // stores one text row per material.
                if (fromType == 0) {

                    AccountManager instance = AccountManager.getInstance(getApplication());

                    DraftBoxItem item = new DraftBoxItem();
                    TemplateDetail TemplateDetail = com.iflytek.friendVideo.constant.AppConstants.templateDetail;
                    item.setIsDone(isZip);
                    item.setVideoUrl(TemplateDetail.getResult().getPreview());
                    item.setTmPath(com.iflytek.friendVideo.constant.AppConstants.templateDetail.getResult().getMetaLocalPath());//元数据本地路径
                    item.setUserId(com.iflytek.friendVideo.constant.AppConstants.userId);
                    item.setPrice(TemplateDetail.getResult().getPrice());
                    item.setTemplateId(TemplateDetail.getResult().getId());
                    item.setComposeTime(com.iflytek.friendVideo.util.DateUtil.getCurrentTime("yyyy-MM-dd"));
                    item.setCover(TemplateDetail.getResult().getCover());

                    // Prefers the cover that MetaLoadTask downloaded when that file is on disk. If
                    // the local png is missing or its path is empty, coverUrl becomes the cover
                    // path.
                    if (!TextUtils.isEmpty(localCoverPath)) {
                        File coverFile = new File(localCoverPath);
                        if (coverFile.exists()) {
                            item.setCoverPath(localCoverPath);
                        } else {
                            item.setCoverPath(coverUrl);
                        }
                    } else {
                        item.setCoverPath(coverUrl);
                    }

                    item.setDuration(TemplateDetail.getResult().getDuration());
                    item.setTags(TemplateDetail.getResult().getTags());//模板标签
                    item.setTilte(TemplateDetail.getResult().getTitle());//模板标题

                    // The id is read back from the item after the insert. The material rows and
                    // the listener call happen only when that id is not -1.
                    instance.insertDraftBoxItem(item);

                    // This local id, not the draftboxId field, is what the material rows are
                    // linked to.
                    long draftboxId = item.getId();
                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                        Log.d(TAG, "insert drafbox id:" + draftboxId);
                    }

                    if (draftboxId != -1) {
                        // Every material gets a row, including images and text not yet added. Only
                        // added text materials carry their text as the resource.
                        for (MetaData.Material material : materials) {
                            TemplateTextBean textBean = new TemplateTextBean();
                            textBean.setSource(material.getSource());
                            textBean.setType(material.getType());

                            if (material.isAdded() && material.getType().equals("text")) {
                                textBean.setResource(material.getText());
                            }

                            textBean.setDraftBoxId(draftboxId);
                            //插入文字素材到数据库
                            instance.insertTextBean(textBean);
                        }

                        // Tells the registered listener that a draft was added (type 1), passing
                        // its new id.
                        if (instance.getDraftChangeListener() != null) {
                            instance.getDraftChangeListener().onDraftChanged(1, draftboxId);
                        }
                    }
                    Log.d(TAG, "item id:" + item.getId());

                } else if (fromType == 1) {

                    // Opened from the draft box: the draft row already exists, so only added text
                    // materials are written back.
                    AccountManager instance = AccountManager.getInstance(getApplication());

                    //更新素材文本到数据库
                    for (MetaData.Material material : materials) {

                        if (material.getType().equals("text") && material.isAdded()) {
                            TemplateTextBean textBean = new TemplateTextBean();
                            textBean.setSource(material.getSource());
                            textBean.setType(material.getType());
                            textBean.setResource(material.getText());
                            textBean.setDraftBoxId(draftboxId);

                            // Materials matched to saved rows in MetaLoadTask carry that row's id
                            // and are updated. A material with id -1 gets a new row linked to the
                            // draft.
                            if (material.getId() != -1) {
                                textBean.setId(material.getId());
                                instance.updateTextBean(textBean);
                            } else {
                                instance.insertTextBean(textBean);
                            }
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Reads the launch extras and starts the metadata load. Nothing is loaded when the cover extra
     * is empty, because baseUrl is derived from it.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filepath");
            coverUrl = intent.getStringExtra("cover");
            templateId = intent.getStringExtra("id");

            // Defaults to -1 when the extra is missing, which matches neither the template (0) nor
            // the draft-box (1) branches.
            fromType = intent.getIntExtra("from", -1);

            //表示从草稿箱进入
            if (fromType == 1) {
                draftboxId = intent.getLongExtra("draftboxId", -1);
            }

            if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                Log.d(TAG, "DraftId:" + draftboxId + "\ncover:" + coverUrl);
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                // For a cover path like a/b/cover.png, lastIndexOf gives 3 and baseUrl becomes
                // a/b/. Without any slash the index is -1 and baseUrl is empty.
                int shortIndex = coverUrl.lastIndexOf("/");
                //截取模板资源预览图baseurl
                baseUrl = coverUrl.substring(0, shortIndex + 1);
                //读取元数据文件
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "baseUrl:" + baseUrl + "\n filepath:" + filePath + "\n mTemplateId:" + templateId);

                }
                // The path is passed, but MetaLoadTask reads the filePath field directly.
                new MetaLoadTask().execute(filePath);
            }
        }
    }

    /**
     * Does nothing unless a draft-box id was given. Otherwise, on a new thread, it removes the
     * draft's local image copies and its database rows.
     */
    private void deleteDraft(final int isUpLoad) {

        if (draftboxId != -1) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "dradtid:" + draftboxId);
                    for (MetaData.Material material : materials) {
                        // Only added image materials have their local copies deleted; those paths
                        // were set in MetaLoadTask.
                        if (material.isAdded() && material.getType().equals("image")) {
                            File file = new File(material.getLocalImgPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    //将草稿箱对应的相关数据从数据库中删除
                    AccountManager accountManager = AccountManager.getInstance(getApplication());
                    // Rows are removed from the draftbox and material tables by the same id.
                    accountManager.deleteByDraftBoxId("draftbox", draftboxId);

                    accountManager.deleteByDraftBoxId("material", draftboxId);

                    if (accountManager.getDraftChangeListener() != null) {

                        // isUpLoad 1 (save declined on exit) reports change type 0, and 0 (after a
                        // successful upload) reports type 2.
                        if (isUpLoad == 1 && accountManager.getDraftChangeListener() != null) {
                            accountManager.getDraftChangeListener().onDraftChanged(0, -1);
                        } else if (isUpLoad == 0) {
                            accountManager.getDraftChangeListener().onDraftChanged(2, -1);
                        }
                    }
                }
            }).start();

        }

    }

    /**
     * Watches layout changes to detect the soft keyboard closing, then resets the adapter's edit
     * panel.
     */
    private void setupKeyboardListener() {

        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The gap between the root view and the content view approximates the keyboard
                // height plus the system bars.
                int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "heightDiff: " + heightDiff);
                    Log.d(TAG, "mHeight * 0.2 =" + (screenHeight * 0.2));
                }

                // With a 2000-pixel screen the threshold is 600. A gap of 150 counts as keyboard
                // hidden and sets the panel state to 0, while a gap of 800 leaves it alone.
                if (heightDiff < (screenHeight * 0.3)) {
                    materialAdapter.getEditPanel().setState(0);
                }

            }
        });
    }

    /**
     * Every result goes to the adapter before the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.onResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the upload panel is visible, back press cancels the upload and hides the panel.
     * Otherwise it asks about saving a draft. After a successful upload it behaves normally.
     */
    @Override
    public void onBackPressed() {

        if (!uploaded) {
            if (uploadView.getVisibility() == View.VISIBLE) {
                if (uploadTask != null) {
                    uploadTask.setCancelled(true);
                }
                requestManager.cancelAll();
                AnimUtil.animateOut(uploadView, 0, screenHeight).start();
            } else {
                showExitDialog(1);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * requestManager is set before readIntent, whose MetaLoadTask uses it for the cover download.
     * initView comes before readIntent so the adapter is ready for the loaded materials.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomake);

        com.iflytek.friendVideo.util.NetworkUtils.init(this, 0);

        if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
            Log.d(TAG, "onCreate");
        }

        requestManager = HttpClient.getInstance(this);

        initView();
        readIntent();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on a worker thread. It turns the added materials into the upload description and file
     * list, then decides on the UI thread whether to ask for confirmation or upload at once.
     */
    private class ComposeRunnable implements Runnable {
        @Override
        public void run() {
            int selectedCount = 0;
            UpLoad upload = new UpLoad();

            ArrayList<UpLoad.Item> uploadItems = new ArrayList<>();
            // Cleared first so a repeated compose tap does not zip files from an earlier run,
            // including the compose file UploadTask appended.
            files.clear();

            totalSize = 0;

            int total = materials.size();

            for (MetaData.Material material : materials) {
                if (material.isAdded()) {
                    UpLoad.Item item = new UpLoad.Item();
                    item.setSource(material.getSource());
                    item.setType(material.getType());
                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                        Log.d(TAG, "upload source:" + item.getSource());
                    }

                    // Text materials send their text. Image materials send only the file name, and
                    // the file itself goes into the zip.
                    if (material.getType().equals("text")) {
                        item.setResource(material.getText());
                    } else {
                        File imgFile = new File(material.getLocalImgPath());
                        files.add(imgFile);
                        totalSize += imgFile.length();
                        // For a local path /x/y/pic.jpg the last slash is at index 4, so the
                        // resource becomes pic.jpg.
                        int shortIndex = material.getLocalImgPath().lastIndexOf("/") + 1;
                        item.setResource(material.getLocalImgPath().substring(shortIndex));
                    }
                    selectedCount += 1;
                    uploadItems.add(item);
                }
            }

            upload.setItems(uploadItems);
            // composeJson is written here on the worker thread and read later by UploadTask.
            composeJson = JsonUtils.toJson(upload);
            if (!TextUtils.isEmpty(composeJson)) {
                totalSize += composeJson.getBytes().length;
            }
            if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                Log.d(TAG, "mComposeTv:" + composeJson);
            }

            // With 5 materials, 3 added gives dialog 2, 0 added gives dialog 3 and 5 added uploads
            // directly. A template with 0 materials also shows dialog 3, since the first test
            // needs a nonzero count.
            if (selectedCount != 0 && selectedCount != total) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showExitDialog(2);
                    }
                });
            } else if (selectedCount == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showExitDialog(3);
                    }
                });

            } else if (total <= selectedCount) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The task is created and executed on the UI thread through handler, as
                        // AsyncTask requires.
                        uploadTask = new UploadTask();
                        uploadTask.execute(filePath);
                        AnimUtil.animateIn(uploadView, screenHeight, 0).start();
                    }
                });
            }

        }
    }

    /**
     * Loads the template metadata file, merges saved draft texts into its materials and downloads
     * the cover image.
     */
    private class MetaLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Reads the file named by the filePath field and joins its lines without separators. It
         * returns null if the file is absent, and whatever was read so far if reading throws.
         */
        @Override
        protected String doInBackground(String... strings) {

            if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                Log.d(TAG, "doInBackground start");
            }
            StringBuilder stringBuilder = new StringBuilder();
            FileInputStream fis = null;
            BufferedReader br = null;
            try {
                File metaDataFile = new File(filePath);
                if (metaDataFile.exists()) {
                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                        Log.d(TAG, "file.exists()");
                    }
                    fis = new FileInputStream(metaDataFile);
                    br = new BufferedReader(new InputStreamReader(fis));

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close is tried separately, so a failure in one still lets the other run.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "fis error:" + e.getMessage());
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                            Log.e(TAG, "br error:" + e.getMessage());
                        }
                    }
                }
            }

            return stringBuilder.toString();
        }

        /**
         * Runs on the UI thread. Parsing and database lookups move to a new thread, while the
         * cover download starts at once in parallel.
         */
        @Override
        protected void onPostExecute(String s) {
            if (!TextUtils.isEmpty(s)) {
                // Keeps the text up to and including the first }]} marker and drops anything after
                // it; a marker at index 40 gives a 43-character prefix. When the marker is absent,
                // lastIndex is 2.
                final int lastIndex = s.indexOf("}]}") + 3;
                final String json = s.substring(0, lastIndex).trim();
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "json:" + json);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        MetaData metaData = JsonUtils.fromJson(json, MetaData.class);

                        if (metaData != null) {
                            if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                                Log.d(TAG, "data is not null");
                            }

                            final ArrayList<MetaData.Material> tempMaterials = metaData.getMaterials();
                            if (tempMaterials != null) {

                                AccountManager instance = AccountManager.getInstance(getApplication());
                                ArrayList<TemplateTextBean> beans = null;//模板输出素材的text
                                if (fromType == 1) {
                                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                                        Log.d(TAG, "mDraftboxId:" + draftboxId);
                                    }
                                    // For a draft, its saved text rows are fetched so that
                                    // filled-in texts can be restored.
                                    beans = instance.queryTextBeans(draftboxId);
                                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                                        Log.d(TAG, "beans size:" + beans.size());
                                    }
                                }

                                for (MetaData.Material material : tempMaterials) {

                                    // Local copy of the material's image under the template
                                    // directory, named by the metadata name plus the relative
                                    // edit_ref. The local path must be built before edit_ref is
                                    // replaced below with baseUrl plus edit_ref.
                                    File imgSourceFile = new File(com.iflytek.friendVideo.constant.AppConstants.TEMPLATE_DIR + metaData.getName() + material.getEdit_ref());

                                    // For a draft, an image counts as already added when its local
                                    // copy exists.
                                    if (fromType == 1) {

                                        //判断图片是否存在
                                        if (material.getType().equals("image") && imgSourceFile.exists()) {
                                            material.setAdded(true);
                                        }

                                    }

                                    if (material.getType().equals("text")) {

                                        if (beans != null) {
                                            //判断素材是否添加过
                                            for (TemplateTextBean textBean : beans) {

                                                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                                                    Log.d(TAG, "source:" + material.getSource() + " ,bean source:" + textBean.getSource() + "\nbean res:" + textBean.getResource());
                                                }

                                                // Matching is by source. A matched material takes
                                                // the saved text and row id, and that id later lets
                                                // saveDraft update the row instead of inserting one.
                                                if (textBean.getSource().equals(material.getSource())) {
                                                    material.setText(textBean.getResource());
                                                    material.setAdded(true);
                                                    material.setId(textBean.getId());
                                                }
                                            }
                                        }

                                    }


                                    //存放到本地的本地路径
                                    material.setLocalImgPath(com.iflytek.friendVideo.constant.AppConstants.TEMPLATE_DIR + metaData.getName() + material.getEdit_ref());
                                    //资源的远程地址
                                    material.setEdit_ref(baseUrl + material.getEdit_ref());

                                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                                        Log.d(TAG, "ref:" + material.getEdit_ref());
                                    }
                                }
                                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                                    Log.d(TAG, "mMaterials is not null");
                                }

                                // The shared list is replaced only on the UI thread, and then the
                                // adapter is told to redraw.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        materials.clear();
                                        materials.addAll(tempMaterials);
                                        materialAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        }
                    }
                }).start();

                // The cover is saved as the template id plus .png in the template directory, and
                // saveDraft uses this file when it exists.
                localCoverPath = com.iflytek.friendVideo.constant.AppConstants.TEMPLATE_DIR + templateId + ".png";
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "mCoverPath:" + localCoverPath);
                }

                final File file = new File(localCoverPath);
                // Download failures are only logged; saveDraft then falls back to coverUrl.
                requestManager.download(coverUrl, new FileDownloadCallback(file) {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg, Throwable throwable) {
                        if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                            Log.d(TAG, "onFailure:" + strMsg + "\nerror:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                            Log.d(TAG, "mCoverPath onFinish file size:" + file.length());
                        }

                    }

                });
            } else {
                Log.d(TAG, "s == null");
            }

        }
    }

    /**
     * Writes composeJson to a file, zips it with the image files, then posts the archive with the
     * user and template ids. The progress steps are fixed values with sleeps between them.
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {

        /**
         * Checked only when doInBackground returns. A cancel during zipping still lets that work
         * finish, but no upload follows.
         */
        private boolean cancelled = false;

        public void setCancelled(boolean value) {
            cancelled = value;
        }

        /**
         * Resets the panel's progress to 0 and slides the panel up from below the screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            uploadView.setProgress(0);
            AnimUtil.animateIn(uploadView, screenHeight, 0).start();

        }

        /**
         * The argument is ignored; input comes from the composeJson and files built by
         * ComposeRunnable.
         */
        @Override
        protected String doInBackground(String... strings) {
            if (TextUtils.isEmpty(composeJson)) {
                return null;
            }

            String uploadFileName = com.iflytek.friendVideo.constant.AppConstants.CACHE_DIR + "upload.txt";
            // A failed write returns null, which onPostExecute treats as nothing to upload.
            boolean flag = com.iflytek.friendVideo.util.AssetReader.writeFile(uploadFileName, composeJson.getBytes(), true);
            if (!flag) {
                return null;
            }

            File composeFile = new File(uploadFileName);
            if (!composeFile.exists()) {
                return null;
            }

            publishProgress(20);

            String zipUrl = com.iflytek.friendVideo.constant.AppConstants.CACHE_DIR + "tmp.zip";

            // The compose description travels in the same archive as the images.
            files.add(composeFile);

            try {
                Thread.sleep(1000);
                publishProgress(40);
                com.iflytek.friendVideo.util.AssetReader.zipFiles(files, new File(zipUrl));
                publishProgress(70);
                Thread.sleep(1500);
            } catch (Exception e) {
                e.printStackTrace();
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "zipListFile:" + e.getMessage());
                }
                // A zip or sleep failure is recorded in flag so that the result is null.
                flag = false;
            }

            publishProgress(93);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Returns the zip path only when writing and zipping succeeded and no cancel was
            // flagged.
            return flag && !cancelled ? zipUrl : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null or empty result hides the panel without sending anything.
            if (TextUtils.isEmpty(s)) {
                AnimUtil.animateOut(uploadView, screenHeight, 0).start();
            } else {
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "onPostExecute s:" + s);
                }

                MultipartEntity multipartEntity = new MultipartEntity();
                //压缩包
                final File file = new File(s);

                FileBody fileBody = new FileBody(file);

                // The archive goes in the byteStr part, with userId and templateId as text parts.
                multipartEntity.addPart("byteStr", fileBody);
                try {
                    StringBody userIdBody = new StringBody(com.iflytek.friendVideo.constant.AppConstants.userId);
                    multipartEntity.addPart("userId", userIdBody);

                    StringBody template_id = new StringBody(templateId);
                    multipartEntity.addPart("templateId", template_id);

                } catch (UnsupportedEncodingException e) {
                    // If a text part cannot be built, the text parts after it are skipped and the
                    // request is still sent.
                    e.printStackTrace();
                    if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                        Log.d(TAG, "addpart error:" + e.getMessage());
                    }
                }

                // The content length is only logged here.
                long total = multipartEntity.getContentLength();
                if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                    Log.d(TAG, "total size:" + total);
                }

                requestManager.post(com.iflytek.friendVideo.constant.AppConstants.UPLOAD_URL, multipartEntity, new ResponseCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int resultCode, String responseList) {
                        if (com.iflytek.friendVideo.constant.AppConstants.DEBUG) {
                            Log.d(TAG, "onSuccess:" + responseList);
                        }
                        // A parsed response is acted on only when it has a desc. Code 0000 marks
                        // success, 0021 shows the server's desc, and any other code shows a
                        // generic failure toast.
                        UpLoadSuccess uploadSuccess = JsonUtils.fromJson(responseList, UpLoadSuccess.class);
                        if (uploadSuccess != null) {
                            if (uploadSuccess.getDesc() != null) {
                                if ("0000".equals(uploadSuccess.getCode())) {
                                    uploaded = true;
                                } else if ("0021".equals(uploadSuccess.getCode())) {
                                    Toast.makeText(ViedoMakeActivity.this, uploadSuccess.getDesc(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ViedoMakeActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }


                    @Override
                    public void onFailure(int errorNo, String strMsg, Throwable error) {
                        Log.d(TAG, "onFailure:" + strMsg);

                        // Error number 600 gets a network toast, and every failure clears
                        // uploaded.
                        if (errorNo == 600) {
                            Toast.makeText(ViedoMakeActivity.this, "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
                        }
                        uploaded = false;
                    }

                    // Runs after success or failure and uses uploaded to decide how the screen
                    // exits.
                    @Override
                    public void onFinish() {
                        uploadView.setProgress(100);
                        if (uploaded) {
                            // A template upload returns to MainActivity with index 1. A draft-box
                            // upload deletes its draft, reporting change type 2, before closing.
                            if (fromType == 0) {
                                Intent intent = new Intent(ViedoMakeActivity.this, MainActivity.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);
                            } else if (fromType == 1) {
                                //从草稿箱中进入
                                deleteDraft(0);
                            }
                            finish();
                        } else {
                            AnimUtil.animateOut(uploadView, screenHeight, 0).start();
                        }
                    }
                });

            }

        }

        /**
         * Moves the panel's progress to each published value (20, 40, 70 and 93), and onFinish
         * sets it to 100.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            uploadView.setProgress(values[0]);
        }
    }

}
