package com.iflytek.mea.vbgvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.wxapi.WXPayEntryActivity;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying VIP on VipActivity with PayVipDialog: unpaid with Alipay, then paid with WeChat through the test's own call.
 */
public class VipPurchaseTest extends BackendTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void vipIsGrantedOnlyWhenPaid() throws Exception {
        login("15000000041");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        waitFor(() -> "年度会员".equals(text(vip, R.id.vip_name)));
        assertEquals("198.0元/年", text(vip, R.id.vip_price));
        assertEquals("付费模板低至8折", text(vip, R.id.pay_template_discount));

        vip.findViewById(R.id.open_vip).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("198.0元", ((TextView) pay.findViewById(R.id.pay_way)).getText().toString());
        pay.findViewById(R.id.paybao_layout).performClick();
        pay.findViewById(R.id.sure_pay_tv).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppConfig.lastTitle);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.open_vip).getVisibility());

        backend.setNextPaymentPaid(true);
        WXAPIFactory.setNextPayResult(0);
        pay.findViewById(R.id.weixinpay_view).performClick();
        pay.findViewById(R.id.sure_pay_tv).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        waitFor(() -> vip.findViewById(R.id.openvip_txt).getVisibility() == View.VISIBLE);

        assertEquals("17", AppConfig.lastTitle);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        String until = day.format(System.currentTimeMillis() + 366 * 86_400_000L);
        assertTrue(text(vip, R.id.openvip_txt), text(vip, R.id.openvip_txt).endsWith("-" + until));
        assertTrue(call("v14/uhome/userDetail?userId=" + AppConfig.lastPath).contains("\"vipId\":\"17\""));
    }
}
