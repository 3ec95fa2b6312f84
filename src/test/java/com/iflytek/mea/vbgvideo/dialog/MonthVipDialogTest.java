package com.iflytek.mea.vbgvideo.dialog;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.activity.VipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monthly VIP billed to the phone (MonthVipDialog from VipActivity), offered to a carrier's bill-point user.
 */
public class MonthVipDialogTest extends BackendTest {
    // a 江苏 number of operator 3: a bill-point user
    private static final String PHONE = "13800000061";

    private void order(VipActivity vip) {
        vip.findViewById(R.id.monthmoney).performClick();
        MonthVipDialog month = (MonthVipDialog) ShadowDialog.getLatestDialog();
        String login = backend.lastSms(PHONE);
        month.findViewById(R.id.getverfilycodeTv).performClick();
        waitFor(() -> !backend.lastSms(PHONE).equals(login));
        ((EditText) month.findViewById(R.id.verfilycodeEt)).setText(backend.lastSms(PHONE));
        month.findViewById(R.id.save_tv).performClick();
    }

    @Test
    public void monthlyVipIsGrantedOnlyWhenTheCarrierBills() throws Exception {
        String userId = login(PHONE);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView monthly = vip.findViewById(R.id.monthtv);
        waitFor(() -> monthly.getText().toString().equals("连续包月￥10.0"));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.billpoitvip_layout).getVisibility());

        order(vip);
        waitFor(() -> "订购失败啦".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("v14/uhome/userDetail?userId=" + userId).contains("\"vipType\":\"0\""));

        // a new code after the minute the dialog makes the user wait
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(1000);
        backend.setNextPaymentPaid(true);
        order(vip);
        TextView category = vip.findViewById(R.id.vip_category);
        waitFor(() -> "包月会员".equals(category.getText().toString()));
        assertTrue(call("v14/uhome/userDetail?userId=" + userId).contains("\"vipId\":\"18\""));
    }
}
