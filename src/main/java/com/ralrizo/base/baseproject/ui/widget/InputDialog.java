package com.ralrizo.base.baseproject.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.R;

/**
 * Asks for one line of text, prefilled with the content string. Confirm closes the dialog and
 * hands the text as typed to the listener; the callers check it.
 */
public class InputDialog extends Dialog {

    private String mTitleStr;
    private String mContentStr;
    private String mHintStr;
    private int mInputType;
    private IConfirmListener mConfirmListener;

    public InputDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ((TextView) findViewById(R.id.input_dialog_title_tv)).setText(mTitleStr);
        EditText contentEt = findViewById(R.id.input_dialog_content_et);
        contentEt.setInputType(toAndroidInputType(mInputType));
        contentEt.setHint(mHintStr);
        if (mContentStr != null) {
            contentEt.setText(mContentStr);
            contentEt.setSelection(contentEt.length());
        }
        findViewById(R.id.input_dialog_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.input_dialog_confirm_tv).setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm(contentEt.getText().toString());
            }
        });
    }

    /**
     * The callers' codes name what is edited: 2 a nickname, 3 a company, 4 a position, 5 the name
     * of a file, folder or member. All of them are one line of plain text.
     */
    private static int toAndroidInputType(int type) {
        return InputType.TYPE_CLASS_TEXT;
    }

    public void setTitleStr(String titleStr) {
        mTitleStr = titleStr;
    }

    public void setContentStr(String contentStr) {
        mContentStr = contentStr;
    }

    public void setHintStr(String hintStr) {
        mHintStr = hintStr;
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    public void setConfirmListener(IConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public interface IConfirmListener {
        void onConfirm(String content);
    }
}
