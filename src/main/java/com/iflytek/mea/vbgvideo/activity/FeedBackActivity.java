/*
 * A feedback form with a message field and a contact field. Submit stays disabled until the text
 * watchers see non-empty input. A tap checks the contact with FileSizeUtil's two number checks,
 * then posts the message and contact as JSON to AppConfig.feedbackPath, adding the user id when
 * one is set. The reply's baseResult code decides between closing the screen and enabling submit
 * again. While the message is typed, afterTextChanged deletes characters that isValidChar flags
 * and shows a toast.
 */
package com.iflytek.mea.vbgvideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.net.HttpHelper;
import com.iflytek.mea.vbgvideo.net.ServerErrorCallback;
import com.iflytek.mea.vbgvideo.utils.FileSizeUtil;
import com.iflytek.mea.vbgvideo.utils.StatusBarUtil;
import com.iflytek.mea.vbgvideo.view.TitleHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends VBGBaseActivity {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private TitleHeaderView titleHeaderView;
    private EditText contentEditText;
    private EditText contactEditText;
    private TextView submitTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setStatusBarColor2(this, R.color.white);
            StatusBarUtil.applyStatusBarStyle(this);
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        titleHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        titleHeaderView.setTitle(getResources().getString(R.string.feedback));
        titleHeaderView.setBackgroundColor(Color.parseColor("#ffffff"));
        titleHeaderView.setMenuText("");
        contentEditText = (EditText) findViewById(R.id.feedback_et);
        // The fixed phrase in the layout's hint is replaced with the app_name string resource.
        contentEditText.setHint(contentEditText.getHint().toString().replace("微商小视频", getString(com.zhy.http.okhttp.R.string.app_name)));
        // The message is capped at 250 chars and the contact at 16. LengthFilter counts chars, so
        // a two-char emoji uses two of them.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        contentEditText.setBackgroundColor(Color.WHITE);
        contactEditText = (EditText) findViewById(R.id.number_et);
        contactEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        contactEditText.setBackgroundColor(Color.WHITE);
        submitTextView = (TextView) findViewById(R.id.submit_tv);
    }

    private void initListeners() {
        // Submit starts disabled, and only the text watchers or a failed request enable it.
        submitTextView.setEnabled(false);
        // The contact field gets two watchers. They run in the order added, so for contact edits
        // the later watcher's result is the one that stays.
        contactEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int size = contactEditText.getText().toString().length();
                if (s.toString().length() > 0 && (size > 0)) {
                    submitTextView.setEnabled(true);
                } else {
                    submitTextView.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A message edit sets submit from the message length alone: enabled when non-empty,
        // disabled when cleared.
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int size = contentEditText.getText().toString().length();
                if (s.toString().length() > 0 && (size > 0)) {
                    submitTextView.setEnabled(true);
                } else {
                    submitTextView.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks only the char just before the cursor, and only when the cursor is at
                // index 1 or later.
                int selectStart = contentEditText.getSelectionStart();
                if (selectStart - 1 >= 0) {
                    if (isValidChar(s.charAt(selectStart - 1))) {
                        // Deleting from the Editable fires the watchers again, so the char now
                        // before the cursor is checked next. For an emoji stored as two surrogate
                        // chars, the second half is removed first, then the re-entrant call
                        // removes the first half.
                        contentEditText.getText().delete(selectStart - 1, selectStart - 1 + 1);
                        Toast.makeText(FeedBackActivity.this, "不支持输入表情哦~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // For contact edits, this watcher enables submit only when both the contact and the
        // message are non-empty.
        contactEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int size = contentEditText.getText().toString().length();
                if (s.toString().length() > 0 && (size > 0)) {
                    submitTextView.setEnabled(true);
                } else {
                    submitTextView.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String contactInfo = contactEditText.getText().toString().trim();
                // The trimmed contact must pass at least one of the two number checks. Otherwise a
                // toast is shown and nothing is sent.
                boolean isPhoneNum = FileSizeUtil.isPhoneNumber(contactInfo) || FileSizeUtil.isQQNumber(contactInfo);
                if (!isPhoneNum) {
                    Toast.makeText(FeedBackActivity.this, "请输入正确的手机号或QQ号", Toast.LENGTH_SHORT).show()
                    ;
                    return;
                }
                StringBuilder url = new StringBuilder();
                url.append(AppConfig.feedbackPath);
                // The user id is added only when lastPath is non-empty. For example, lastPath
                // "abc" gives feedbackPath + "?userId=abc".
                if (!TextUtils.isEmpty(AppConfig.lastPath)) {
                    url.append("?userId=" + AppConfig.lastPath);
                    Log.d(TAG, "onClick: " + AppConfig.lastPath);
                }
                String json = "{contact:" + contactEditText.getText().toString()
                        + ",msg:" + contentEditText.getText().toString() + "}";
                // JSONObject.quote escapes quotes, backslashes and control chars. For example, the
                // message say "hi" becomes "say \"hi\"", so the body stays valid JSON.
                String json2 = "{\"contact\":" + JSONObject.quote(contactEditText.getText().toString())
                        + ",\"msg\":" + JSONObject.quote(contentEditText.getText().toString()) + "}";
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "json:" + json2);
                }

                // Only json2 is sent. Submit stays disabled from onStart until one of the failure
                // paths below, or finish() on success.
                HttpHelper.postInBackground(url.toString(), json2, new ServerErrorCallback() {


                    @Override
                    public void onStart() {
                        // Disabled while the request is out, so a second tap cannot post it again.
                        // A failed request or reply turns it back on.
                        submitTextView.setEnabled(false);

                    }

                    @Override
                    public void onFinish() {
                    }


                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "submit onSuccess:" + content);
                        }
                        try {
                            JSONObject result = new JSONObject(content);
                            // getString throws JSONException when baseResult is missing, and that
                            // goes to the failure toast below. The value is then parsed again as
                            // its own JSON object to read code.
                            String baseResult = result.getString("baseResult");
                            if (!TextUtils.isEmpty(baseResult)) {
                                JSONObject resultObj = new JSONObject(baseResult);
                                String code =resultObj.getString("code");
                                if (AppConfig.DEBUG) {
                                    Log.d(TAG, "code:" + code);
                                }
                                // Only code "0000" shows the success toast and closes the screen.
                                // Other codes show the failure toast and enable submit again.
                                if ("0000".equals(code)) {
                                    Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT)
                                            .show();
                                    finish();
                                } else {
                                    Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                                    submitTextView.setEnabled(true);
                                }
                            } else {
                                Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                                submitTextView.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                            submitTextView.setEnabled(true);
                        }

                    }

                    @Override
                    public void onError(int statusCode, String content,
                                        Throwable error) {
                        // A failed HTTP request is handled like a bad reply: a failure toast, and
                        // submit is enabled again for a retry.
                        Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                        submitTextView.setEnabled(true);

                    }
                });
            }
        });
    }

    // true for characters outside the ranges allowed in XML text, such as emoji halves
    private static boolean isValidChar(char c) {
        // For example, 'A' (0x41) fails both range tests, so the result is false and it is kept. A
        // surrogate half such as 0xD83D is above 0xD7FF and below 0xE000, so the result is true.
        // Tab (0x9) is excluded by name and so is kept.
        return (c != 0x0) &&
            (c != 0x9) && (c != 0xA) &&
            (c != 0xD) &&
            ((c < 0x20) || (c > 0xD7FF)) &&
            ((c < 0xE000) || (c > 0xFFFD)) &&
            ((c < 0x10000) || (c > 0x10FFFF));
    }
}
