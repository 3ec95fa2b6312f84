package com.iflytek.mea.vbgvideo.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.wxapi.WXPayEntryActivity;
import com.iflytek.mea.vbgvideo.BackendTest;
import com.iflytek.mea.vbgvideo.activity.AccountBalanceActivity;
import com.iflytek.mea.vbgvideo.activity.MyOrderActivity;
import com.iflytek.mea.vbgvideo.activity.TemplateDetailActivity;
import com.iflytek.mea.vbgvideo.activity.ViedoMakeActivity;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying for the render of a work from the paid template 5 in PayCheckDialog, opened by the make screen after the upload.
 */
public class RenderPayTest extends BackendTest {

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The make screen's submit, up to the pay dialog it opens. */
    private PayCheckDialog upload(ViedoMakeActivity make) {
        ViewGroup rows = make.findViewById(R.id.vm_listview);
        ((EditText) rows.getChildAt(1).findViewById(R.id.input)).setText("开业大吉");
        make.findViewById(R.id.compose_tv).performClick();
        // the image is left out: the app asks, and the user goes on
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayCheckDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PayCheckDialog) ShadowDialog.getLatestDialog();
    }

    private static void pay(Dialog dialog, int option) throws InterruptedException {
        // the dialog drops a second tap within a second
        Thread.sleep(1000);
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.sure_pay_tv).performClick();
    }

    @Test
    public void renderIsOrderedOnlyWhenPaid() throws Exception {
        String userId = login("13800000051");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateDetailActivity.class).putExtra("id", "5");
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
        waitFor(() -> AppConfig.templateDetail != null);
        detail.findViewById(R.id.load_View).performClick();
        waitFor(() -> started(detail) != null);
        ViedoMakeActivity make = Robolectric.buildActivity(ViedoMakeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ViewGroup) make.findViewById(R.id.vm_listview)).getChildCount() == 2);

        PayCheckDialog payDialog = upload(make);
        assertEquals("69.00", ((TextView) payDialog.findViewById(R.id.total_money)).getText().toString());
        assertEquals("(0.00)", ((TextView) payDialog.findViewById(R.id.balance_money)).getText().toString());

        // the balance (chosen first) is too low: the app offers to recharge
        pay(payDialog, R.id.balance_view);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.nosave_tv).performClick();
        assertEquals(AccountBalanceActivity.class.getName(), started(make));
        shadowOf(make).getNextStartedActivity();

        pay(payDialog, R.id.weixinpay_view);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        pay(payDialog, R.id.paybao_layout);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("v13/uhome/renderingvideolist?userId=" + userId + "&payFirst=1&pageIndex=1&pageSize=10")
                .contains("\"userVideoDTOList\":[]"));

        backend.setNextPaymentPaid(true);
        WXAPIFactory.setNextPayResult(0);
        pay(payDialog, R.id.weixinpay_view);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(() -> started(make) != null);
        assertEquals(MyOrderActivity.class.getName(), started(make));
        assertTrue(call("v13/uhome/renderingvideolist?userId=" + userId + "&payFirst=1&pageIndex=1&pageSize=10")
                .contains("\"render_status\":\"1\""));
    }
}
