package com.iflytek.mea.vbgvideo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharging the balance (AccountBalanceActivity, its packages and PayAccountDialog), and the records of it.
 */
public class RechargeTest extends BackendTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private AccountBalanceActivity openBalance() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        GridView packages = balance.findViewById(R.id.recharge_gv);
        waitFor(() -> packages.getAdapter().getCount() == 3 && !text(balance, R.id.account_tv).isEmpty());
        return balance;
    }

    @Test
    public void rechargeIsCreditedOnlyWhenPaid() throws Exception {
        String userId = login("13800000031");
        AccountBalanceActivity balance = openBalance();
        assertEquals("0", text(balance, R.id.account_tv));
        GridView packages = balance.findViewById(R.id.recharge_gv);
        shadowOf(packages).performItemClick(2);
        assertEquals("立即充值 (实际到账120元)", text(balance, R.id.recharge_tv));

        balance.findViewById(R.id.recharge_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("充100元送20元", ((TextView) pay.findViewById(R.id.pay_way)).getText().toString());
        // WeChat is chosen first, and no WeChat app is installed
        pay.findViewById(R.id.sure_pay_tv).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.paybao_layout).performClick();
        pay.findViewById(R.id.sure_pay_tv).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("v14/uhome/userDetail?userId=" + userId).contains("\"moneyAmount\":\"0\""));

        backend.setNextPaymentPaid(true);
        PayTask.setNextResultStatus("9000");
        pay.findViewById(R.id.sure_pay_tv).performClick();
        waitFor(() -> "120.00".equals(text(balance, R.id.account_tv)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.iflytek.mea.video.ACTION_MONEYCOUNT_SUCESS", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void recordsListTheRechargeOrders() throws Exception {
        String userId = login("13800000032");
        backend.setNextPaymentPaid(true);
        call("v13/itemorder/pay?userId=" + userId + "&itemId=3&itemNum=1&platform=2&tradeTypeName=APP&phoneNo=&openId=");
        // the next one stays unpaid, so it is no record
        call("v13/itemorder/pay?userId=" + userId + "&itemId=1&itemNum=1&platform=2&tradeTypeName=APP&phoneNo=&openId=");

        AccountBalanceActivity balance = openBalance();
        balance.findViewById(R.id.share_tv).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        assertEquals(RechargeRecordActivity.class.getName(), next.getComponent().getClassName());
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class, next).setup().get();
        GridView list = ((com.iflytek.mea.vbgvideo.pulltorefresh.library.PullToRefreshGridView)
                records.findViewById(R.id.record_listview)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("充值100元赠送20元", ((TextView) list.getChildAt(0).findViewById(R.id.recharge_tv)).getText().toString());
        assertEquals("在线充值", ((TextView) list.getChildAt(0).findViewById(R.id.type_tv)).getText().toString());
    }
}
