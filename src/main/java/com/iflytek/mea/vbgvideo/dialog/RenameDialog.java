/*
 * Edits a name in a dialog and keeps the text limited to digits, letters and characters contained
 * in illegalChars, capped at maxLength (15) characters. After each change, a TextWatcher filters
 * the character just before the cursor and trims the end of the text. setName applies the same
 * length cap up front. The confirm and cancel actions are supplied by the caller.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppConfig;

public class RenameDialog extends Dialog {
    private EditText nameEdit;
    private Button deleteButton;
    private TextView cancelText;
    private TextView sureText;
    private TextView titleText;
    private int maxLength = 15;
    private static final String TAG = RenameDialog.class.getSimpleName();


    /**
     * initView must run before initListener, which attaches listeners to the views that initView
     * finds.
     */
    public RenameDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        initView();
        initListener();
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rename, null);
        nameEdit = view.findViewById(R.id.rename_et);
        deleteButton = view.findViewById(R.id.delete_btn);
        cancelText = view.findViewById(R.id.cancel_tv);
        sureText = view.findViewById(R.id.sure_tv);
        titleText = view.findViewById(R.id.renametv);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    public void setTitleText(String string) {
        titleText.setText("" + string);
    }

    /**
     * Returns the raw text, so an empty field yields an empty string rather than null.
     */
    public String getName() {

        return nameEdit.getText().toString();
    }

    private void initListener() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int lengthen = s.length();
                Spannable spanText = new SpannableString(s);
                Selection.setSelection(spanText, lengthen);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the single character before the cursor is tested, so for pasted text only
                // its last character is filtered.
                int index = nameEdit.getSelectionStart(); //当前游标位置
                // 删除刚输入的、既非数字字母也不在 illegalChars 中的字符
                if (index > 0) {
                    if (!Character.isDigit(s.charAt(index - 1)) && !Character.isLetter(s.charAt(index - 1)) && !illegalChars.contains("" + s.charAt(index - 1))) {
                        s.delete(index - 1, index);
                    }
                }
                int len = s.toString().length();
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "len:" + len);
                }
                // Deleting from the Editable triggers afterTextChanged again, so one character is
                // removed per call until the length is 15. For example, typing a 16th character in
                // the middle drops the last character of the name, not the one just typed.
                if (len > maxLength) {
                    s.delete(len - 1, len);
                }
            }
        });

    }

    /**
     * Matched with String.contains on a single character, so the string works as a plain set of
     * permitted symbols; the square brackets at each end count as characters too.
     */
    String illegalChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";

    public void setName(String title) {
        // A null title throws here. A 20-character title keeps only its first 15 characters.
        if (title.length() > maxLength) {
            nameEdit.setText(title.substring(0, maxLength));
        } else {
            nameEdit.setText(title);
        }
    }


    /**
     * Replaces any earlier click listener, and the dialog adds no dismiss of its own, so the
     * caller's listener must close it if needed.
     */
    public void setSureListener(View.OnClickListener listener) {
        sureText.setOnClickListener(listener);

    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelText.setOnClickListener(listener);
    }
}
