/*
 * Collects a feedback message and a contact entry, then posts them as JSON to the feedback
 * endpoint. onCreate inflates the layout, then calls initViews and bindListeners in that order,
 * because the listeners use the view fields that initViews fills. Two text watchers keep the
 * submit view enabled only while both fields hold text. A click checks the contact, builds the
 * body and hands it to DownloadManager.post. Its callback either closes the screen on a success
 * code, or re-enables submit and shows a retry message.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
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
import com.iflytek.friendVideo.constant.AppConstants;
import com.iflytek.friendVideo.net.DownloadManager;
import com.iflytek.friendVideo.net.HttpClient;
import com.iflytek.friendVideo.net.ResponseCallback;
import com.iflytek.friendVideo.util.FileSizeFormatter;
import com.iflytek.friendVideo.view.TitleHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private TitleHeaderView titleView;
    private EditText contentEdit;
    private EditText phoneEdit;
    private TextView submitView;

    private HttpClient networkManager;


    private void initViews() {
        titleView = (TitleHeaderView) findViewById(R.id.title_layout);
        titleView.setTitle(getResources().getString(R.string.feedback));
        titleView.setBackgroundColor(Color.parseColor("#FFDA44"));
        titleView.setMenuText("");
        contentEdit = (EditText) findViewById(R.id.feedback_et);
        // The layout's hint contains a fixed placeholder word, which is replaced with the app_name
        // string so the hint names this app.
        String spliteString = contentEdit.getHint().toString();
        contentEdit.setHint(spliteString.replace("微逼格", getString(R.string.app_name)));
        // Caps the feedback text at 250 characters, and below it the contact at 16; the filters
        // cut off typed or pasted input beyond that.
        InputFilter fil = new InputFilter.LengthFilter(250);
        contentEdit.setFilters(new InputFilter[] { fil });
        contentEdit.setBackgroundColor(Color.WHITE);

        phoneEdit = (EditText) findViewById(R.id.number_et);
        InputFilter fil1 = new InputFilter.LengthFilter(16);
        phoneEdit.setFilters(new InputFilter[] { fil1 });
        phoneEdit.setBackgroundColor(Color.WHITE);

        submitView = (TextView) findViewById(R.id.submit_tv);
    }

    private void bindListeners() {
        submitView.setEnabled(false);
        // Submit is enabled only when both the feedback text and the contact are filled in
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher reads the other field at every change, since neither watcher alone
                // sees both. Lengths are untrimmed, so a contact of only spaces enables submit;
                // the trimmed check on click then rejects it.
                int phoneLength = phoneEdit.getText().toString().length();
                if (s.toString().length() > 0 && phoneLength > 0) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int contentLength = contentEdit.getText().toString().length();
                if (s.toString().length() > 0 && contentLength > 0) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean phone;
                // The trimmed contact must pass FileSizeFormatter.isPhoneNumber or isQQNumber.
                // Otherwise a toast asks for a valid phone or QQ number and nothing is sent.
                String inputStr = phoneEdit.getText().toString().trim();
                phone = FileSizeFormatter.isPhoneNumber(inputStr) || FileSizeFormatter.isQQNumber(inputStr);
                if (!phone) {
                    Toast.makeText(FeedBackActivity.this, "请输入正确的手机号或QQ号", Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder builder = new StringBuilder();
                builder.append(AppConstants.FEEDBACK_URL);
                if (!TextUtils.isEmpty(AppConstants.URL_SUFFIX)) {
                }
                String json = "{contact:" + phoneEdit.getText().toString() + ",msg:" + contentEdit.getText().toString() + "}";
                // JSONObject.quote wraps each value in quotes and escapes quotes, backslashes and
                // control characters, so text containing a quote still gives valid JSON. For
                // contact 12345 and message hi, the body is {"contact":"12345","msg":"hi"}. The
                // untrimmed contact text is what gets sent.
                String realJson = "{\"contact\":" + JSONObject.quote(phoneEdit.getText().toString()) + ",\"msg\":" + JSONObject.quote(contentEdit.getText().toString()) + "}";
                if (AppConstants.DEBUG) {
                    Log.d(TAG, "json:" + realJson);
                }
                DownloadManager.post(builder.toString(), realJson, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        // Disabling submit while the request is in flight stops repeated taps from
                        // posting the same feedback twice. Both result paths below turn it back on
                        // unless the screen closes.
                        submitView.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (AppConstants.DEBUG) {
                            Log.d(TAG, "submit onSuccess:" + response);
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            // baseResult is read as a string and then parsed again as its own
                            // object. Only a code of "0000" inside it counts as success, which
                            // shows a toast and finishes the activity. Any other code, an empty
                            // baseResult or a JSON error falls through to the failure toast.
                            String responseStr = obj.getString("baseResult");
                            if (!TextUtils.isEmpty(responseStr)) {
                                JSONObject resultObj = new JSONObject(responseStr);
                                String string = resultObj.getString("code");
                                Log.d(TAG, "code:" + string);
                                if ("0000".equals(string)) {
                                    Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Re-enabling uses the same both-fields-filled rule as the watchers,
                        // measured on the fields' current contents.
                        submitView.setEnabled(contentEdit.length() > 0 && phoneEdit.length() > 0);
                        Toast.makeText(FeedBackActivity.this, "反馈失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable error) {
                        submitView.setEnabled(contentEdit.length() > 0 && phoneEdit.length() > 0);
                        Toast.makeText(FeedBackActivity.this, "反馈失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        networkManager = HttpClient.getInstance(this);
        initViews();
        bindListeners();
    }

}
