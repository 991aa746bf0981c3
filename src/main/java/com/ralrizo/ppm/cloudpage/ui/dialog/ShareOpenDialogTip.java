/*
 * Shows a centered, non-cancelable prompt about opening a shared link, with text chosen from code
 * and isVerifyUrl. A non-empty code equal to the share_link_invalid string, ignoring case, is
 * shown as-is and turns the button into a confirm. Any other non-empty code is formatted into
 * share_dialog_open_code_desc. An empty code with isVerifyUrl shows string_code_lost. Close
 * reports 1 and submit reports 0, and each dismisses only when a listener is set.
 */
package com.ralrizo.ppm.cloudpage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.ppm.R;

public class ShareOpenDialogTip extends Dialog {

    private ISelectListener mSelectListener;
    private String code;
    boolean isVerifyUrl;

    public ShareOpenDialogTip(@NonNull Context context, ISelectListener selectListener, String code, boolean isVerifyUrl) {
        super(context);
        this.code = code;
        mSelectListener = selectListener;
        this.isVerifyUrl = isVerifyUrl;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_share_tip);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // CENTER already centers horizontally, and unlike the bottom sheets there is no vertical
        // margin.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView desc = findViewById(R.id.share_link_code_desc);
        Button ButtonSubmit = findViewById(R.id.operate_submit);
        // Turning off all caps keeps the button text in the case it was written.
        ButtonSubmit.setAllCaps(false);
        if (!StringUtils.isEmpty(code)) {
            // The comparison is against the localized resource text, so a caller marks the link
            // invalid by passing that same string as code.
            if (code.equalsIgnoreCase(getContext().getResources().getString(R.string.share_link_invalid))) {
                desc.setText(code);
                ButtonSubmit.setText(getContext().getResources().getString(R.string.confirm));
            } else
                desc.setText(StringUtils.format(getContext().getResources().getString(R.string.share_dialog_open_code_desc), code));
            // The else has no braces and covers only the format call, so this line runs for both
            // non-empty cases.
            desc.setVisibility(View.VISIBLE);
        } else if (isVerifyUrl) {
            desc.setText(getContext().getResources().getString(R.string.string_code_lost));
            desc.setVisibility(View.VISIBLE);
            ButtonSubmit.setText(getContext().getResources().getString(R.string.confirm));
        }
        findViewById(R.id.project_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports 1 instead of just dismissing, so the caller can tell closing apart
                // from submitting.
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 1);
                    dismiss();
                }
            }
        });
        findViewById(R.id.operate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 0);
                    dismiss();
                }
            }
        });
    }


    public interface ISelectListener {
        void onItemClick(View view, int position);
    }
}
