package com.iflytek.mea.vbgvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshSwipeMemuListView;
import com.iflytek.mea.vbgvideo.view.DubbingView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making a video from the free template 1 (an image and a dubbed text): the make screen is opened by the template
 * detail's make button, the text is typed into its row.
 */
public class VideoMakeTest extends BackendTest {
    private String userId;
    private File played;

    private ViedoMakeActivity openMakeScreen() throws Exception {
        userId = login("13800000012");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateDetailActivity.class).putExtra("id", "1");
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        waitFor(() -> AppConfig.templateDetail != null);
        detail.findViewById(R.id.load_View).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ViedoMakeActivity make = Robolectric.buildActivity(ViedoMakeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> rows(make).getChildCount() == 2);
        return make;
    }

    private static ViewGroup rows(ViedoMakeActivity make) {
        return (ViewGroup) make.findViewById(R.id.vm_listview);
    }

    private static EditText textRow(ViedoMakeActivity make) {
        return (EditText) rows(make).getChildAt(1).findViewById(R.id.input);
    }

    /** The shown dialog whose title starts with this text, or null. */
    private static Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = (TextView) d.findViewById(R.id.title);
            if (d.isShowing() && t != null && t.getText().toString().startsWith(title)) {
                return d;
            }
        }
        return null;
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void submitOfFreeTemplateUploadsZipAndOpensMyOrders() throws Exception {
        ViedoMakeActivity make = openMakeScreen();
        textRow(make).setText("新春快乐");
        make.findViewById(R.id.compose_tv).performClick();
        // the image is left out: after the word check the app asks, and the user goes on
        waitFor(() -> dialog("未添加的素材") != null);
        dialog("未添加的素材").findViewById(R.id.nosave_tv).performClick();
        waitFor(() -> started(make) != null);
        assertEquals(MyOrderActivity.class.getName(), started(make));

        String works = call("v13/uhome/renderingvideolist?userId=" + userId + "&payFirst=1&pageIndex=1&pageSize=10");
        assertTrue(works, works.contains("\"render_status\":\"1\""));
        String zipUrl = works.replaceAll("(?s).*\"resource\":\"([^\"]+)\".*", "$1");
        String upload = null;
        try (InputStream in = new URL(zipUrl).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("upload.txt")) {
                    upload = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(upload, upload.contains("\"source\":\"TEXT_2\"") && upload.contains("新春快乐"));

        // its modify (修改) keeps the image row empty
        backend.setRenderMillis(0);
        Intent change = UserVideoDetailTest.takeFreeChange(UserVideoDetailTest.openFromOrders(), zipUrl.replaceAll(".*/([^/]+)\\.zip", "$1"));
        ViedoMakeActivity redo = Robolectric.buildActivity(ViedoMakeActivity.class, change).setup().get();
        waitFor(() -> rows(redo).getChildCount() == 2 && "新春快乐".equals(textRow(redo).getText().toString()));
        assertEquals(View.VISIBLE, rows(redo).getChildAt(0).findViewById(R.id.add_layout).getVisibility());
    }

    @Test
    public void pickedPhotoIsCroppedIntoAFolderThatExists() throws Exception {
        ViedoMakeActivity make = openMakeScreen();
        rows(make).getChildAt(0).findViewById(R.id.add_layout).performClick();
        shadowOf(make).receiveResult(shadowOf(make).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertTrue(new File(UCrop.getOutput(shadowOf(make).getNextStartedActivity()).getPath()).getParentFile().isDirectory());
    }

    @Test
    public void sensitiveWordIsRefusedBeforeUpload() throws Exception {
        ViedoMakeActivity make = openMakeScreen();
        textRow(make).setText("赌博");
        make.findViewById(R.id.compose_tv).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("涉及"));
        assertEquals("涉及赌博等敏感词汇，请删除后重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("未添加的素材"));
        assertNull(started(make));
        assertFalse(backend.log().toString().contains("submitted"));
    }

    @Test
    public void speechPreviewPlaysTheEnginesAudio() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File f : new File(AppConfig.videosDir).listFiles()) {
                if (source.equals(DataSource.toDataSource(f.getAbsolutePath()))) {
                    played = f;
                    return new ShadowMediaPlayer.MediaInfo(wavMillis(f), 0);
                }
            }
            return null;
        });
        ViedoMakeActivity make = openMakeScreen();
        textRow(make).setText("新春快乐");
        ImageView play = (ImageView) rows(make).getChildAt(1).findViewById(R.id.playBtn);
        play.performClick();
        waitFor(((DubbingView) make.findViewById(R.id.dubbingview))::isEditing);
        assertEquals(R.drawable.ttsstop, shadowOf(play.getDrawable()).getCreatedFromResId());
        // four characters at the template's speed 50: 250 ms each
        assertEquals(1000, wavMillis(played));
    }

    @Test
    public void listAnchorAsksNonVipToOpenVip() throws Exception {
        ViedoMakeActivity make = openMakeScreen();
        ViewGroup anchors = (ViewGroup) make.findViewById(R.id.anchor_recycleview);
        waitFor(() -> anchors.getChildCount() == 3);
        anchors.getChildAt(1).performClick();
        dialog("客官，这是VIP专享主播").findViewById(R.id.nosave_tv).performClick();
        assertEquals(VipActivity.class.getName(), started(make));
        assertFalse(backend.log().toString().contains("tts"));
    }

    private static int wavMillis(File wav) {
        try {
            byte[] b = Files.readAllBytes(wav.toPath());
            return ByteBuffer.wrap(b, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() / 32;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void savedDraftReopensWithItsText() throws Exception {
        ViedoMakeActivity make = openMakeScreen();
        textRow(make).setText("新春快乐");
        make.onBackPressed();
        dialog("是否需要保存到草稿箱中").findViewById(R.id.save_tv).performClick();
        waitFor(make::isFinishing);

        DraftBoxActvitiy box = Robolectric.buildActivity(DraftBoxActvitiy.class).setup().get();
        ListView list = ((PullToRefreshSwipeMemuListView) box.findViewById(R.id.draftbox_lv)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("新春祝福", ((TextView) list.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent reopen = shadowOf(box).getNextStartedActivity();
        assertEquals(1, reopen.getIntExtra("from", -1));

        ViedoMakeActivity again = Robolectric.buildActivity(ViedoMakeActivity.class, reopen).setup().get();
        waitFor(() -> rows(again).getChildCount() == 2 && "新春快乐".equals(textRow(again).getText().toString()));
    }
}
