package com.iflytek.mea.vbgvideo.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.ImageWebActivity;
import com.iflytek.mea.vbgvideo.activity.LoginActivity;
import com.iflytek.mea.vbgvideo.activity.UserVideoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VBGPushReceiverTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent push(String action, String customContent) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("title", "微商小视频")
                .putExtra("description", "您的作品已制作完成").putExtra("customContent", customContent));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aDoneWorkPushShowsTheNotificationWhichOpensTheWork() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        push(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED,
                "{\"type\":\"1\",\"object\":\"1\",\"object_id\":\"42\",\"user_id\":\"7\"}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(i.getAction())));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(R.layout.notification, shown.get(0).contentView.getLayoutId());

        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(app).getNextStartedActivity();
        assertEquals(UserVideoDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("42", work.getStringExtra("id"));
        assertEquals("7", work.getStringExtra("userId"));

        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("customContentString", "{\"type\":\"1\",\"object\":\"1\",\"object_id\":\"10010\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.iflytek.mea.video.ACTION_RENDERING_COMPELETED".equals(i.getAction())));
    }

    @Test
    public void clicksRouteByTypeAndLoginState() throws Exception {
        Intent web = push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED,
                "{\"type\":\"2\",\"url\":\"http://127.0.0.1:2000/meav/page/share.html\"}");
        assertEquals(ImageWebActivity.class.getName(), web.getComponent().getClassName());
        ImageWebActivity page = Robolectric.buildActivity(ImageWebActivity.class, web).setup().get();
        assertEquals("http://127.0.0.1:2000/meav/page/share.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        Intent tab = push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, "{\"type\":\"3\"}");
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(2, tab.getIntExtra("index", -1));

        Intent login = push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, "{\"type\":\"6\",\"object\":\"5\"}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("from", -1));
        login("13800000005");
        Intent balance = push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, "{\"type\":\"6\",\"object\":\"5\"}");
        assertEquals(AccountBalanceActivity.class.getName(), balance.getComponent().getClassName());
    }

    @Test
    public void backOnAPushedPagesPhotoPickerAnswersItsFileInput() {
        Intent web = push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED,
                "{\"type\":\"2\",\"url\":\"http://127.0.0.1:2000/meav/page/share.html\"}");
        ImageWebActivity page = Robolectric.buildActivity(ImageWebActivity.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webview);
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.selectpic_layout).getVisibility());
        page.onBackPressed();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
