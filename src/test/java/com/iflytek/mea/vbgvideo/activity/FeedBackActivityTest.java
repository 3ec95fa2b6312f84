package com.iflytek.mea.vbgvideo.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends BackendTest {

    private FeedBackActivity open() {
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private static void type(FeedBackActivity activity, String msg, String contact) {
        ((EditText) activity.findViewById(R.id.feedback_et)).setText(msg);
        ((EditText) activity.findViewById(R.id.number_et)).setText(contact);
    }

    @Test
    public void feedbackWithAContactIsSentWithTheUserId() throws Exception {
        String userId = login("13800000004");
        FeedBackActivity activity = open();
        type(activity, "模板再多一些", "12345678");
        activity.findViewById(R.id.submit_tv).performClick();
        waitFor(activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.log().contains("feedback 1 from user " + userId + " (12345678): 模板再多一些"));
    }

    @Test
    public void aRefusedFeedbackSaysSoAndCanBeSentAgain() {
        FeedBackActivity activity = open();
        type(activity, "   ", "12345678");
        TextView submit = (TextView) activity.findViewById(R.id.submit_tv);
        submit.performClick();
        waitFor(() -> "反馈失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyTextOrABadContactSendsNothing() {
        FeedBackActivity activity = open();
        TextView submit = (TextView) activity.findViewById(R.id.submit_tv);
        assertFalse(submit.isEnabled());
        type(activity, "模板再多一些", "");
        assertFalse(submit.isEnabled());
        type(activity, "", "12345678");
        assertFalse(submit.isEnabled());

        type(activity, "模板再多一些", "0123");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("请输入正确的手机号或QQ号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(backend.log().stream().noneMatch(l -> l.startsWith("feedback")));
    }
}
