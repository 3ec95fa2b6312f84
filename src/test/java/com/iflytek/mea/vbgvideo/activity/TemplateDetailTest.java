package com.iflytek.mea.vbgvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.MainActivity;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.view.TXPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemplateDetailTest extends BackendTest {

    /** The detail as a home list opens it (scene 1), on WiFi, once the template's detail arrived. */
    static TemplateDetailActivity open(String id) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateDetailActivity.class)
                .putExtra("id", id).putExtra("scene", 1);
        TemplateDetailActivity activity = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.price_tv);
        waitFor(() -> price.getText().length() > 0);
        return activity;
    }

    /** The next activity the screen started of this class (skipping the permission requests), or null. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTitlePriceTagsAndPlaysThePreview() {
        TemplateDetailActivity activity = open("2");

        assertEquals("生日快乐", text(activity, R.id.title_tv));
        assertEquals("5.90", text(activity, R.id.price_tv));
        assertEquals("原价:9.90", text(activity, R.id.preview_price_tv));
        assertEquals("限时特价", text(activity, R.id.tags_tv));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.lable_recycleview)).getAdapter().getItemCount());
        assertTrue(((TXPlayerView) activity.findViewById(R.id.tx_player_view)).isPlaying());
    }

    @Test
    public void vipPriceTakesTheDiscountOfTheVipList() throws Exception {
        AppConfig.pageSize = 0;
        login("13800000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // its start fetches the user's detail and VIP offers
        waitFor(() -> AppConfig.pageSize != 0);

        assertEquals("4.72", text(open("2"), R.id.vip_price_tv));

        // a login made after the start fetches them too, on the broadcast LoginView sends
        AppConfig.pageSize = 0;
        main.sendBroadcast(new Intent("com.iflytek.mea.video.ACTION_LOGIN_SUCESS"));
        waitFor(() -> AppConfig.pageSize != 0);
    }

    @Test
    public void makeLoggedOutGoesToLogin() {
        TemplateDetailActivity activity = open("1");
        activity.findViewById(R.id.load_View).performClick();

        Intent login = started(activity, LoginActivity.class);
        assertNotNull(login);
        assertEquals(1, login.getIntExtra("from", -1));
    }

    @Test
    public void makeFreeTemplateDownloadsItsMetaFileAndOpensTheMaker() throws Exception {
        login("13800000001");
        TemplateDetailActivity activity = open("1");
        activity.findViewById(R.id.load_View).performClick();

        Intent[] make = new Intent[1];
        waitFor(() -> (make[0] = started(activity, ViedoMakeActivity.class)) != null);
        assertEquals("1", make[0].getStringExtra("id"));
        assertEquals("xinchun", make[0].getStringExtra("name"));
        assertTrue(make[0].getBooleanExtra("istemplatefree", false));
        File meta = new File(make[0].getStringExtra("filepath"));
        assertEquals(call("files/template/xinchun/meta.txt"), new String(Files.readAllBytes(meta.toPath()), "UTF-8"));
        assertTrue(new File(make[0].getStringExtra("dubbingpath")).exists());
    }

    @Test
    public void makeVipTemplateWithoutVipOffersVip() throws Exception {
        login("13800000002");
        TemplateDetailActivity activity = open("3");
        activity.findViewById(R.id.load_View).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("客官，这是VIP专享模板喔，快去点亮VIP，享受更多至尊特权吧！",
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.nosave_tv).performClick();
        assertNotNull(started(activity, VipActivity.class));
    }

    @Test
    public void makeVipTemplateAsVipChecksTheVipPeriodAndDownloads() throws Exception {
        String user = login("13800000005");
        backend.setNextPaymentPaid(true);
        call("v15/viporder/pay?buyerId=" + user + "&vipId=17&platform=1");
        AppConfig.lastTitle = "17"; // the VIP id the app keeps from the user's detail
        TemplateDetailActivity activity = open("3");
        activity.findViewById(R.id.load_View).performClick();

        Intent[] make = new Intent[1];
        waitFor(() -> (make[0] = started(activity, ViedoMakeActivity.class)) != null);
        assertEquals("3", make[0].getStringExtra("id"));
        assertEquals(1, make[0].getIntExtra("isVipTemplate", 0));
    }
}
