/*
 * Shows a non-cancelable bottom tip with a title and one submit action. Submit reports position 0
 * and dismisses, while the close view only dismisses. setTitleStr only resolves and stores the
 * text, and onStart applies it after onCreate has found the title view. Because of that order,
 * calling setTitleStr before show() works even though the view does not exist yet.
 */
package com.ralrizo.ppm.cloudpage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.ppm.R;

public class ShareDialogTip extends Dialog {

    private ISelectListener mSelectListener;
    /**
     * A null or empty value leaves the title from the layout in place.
     */
    private CharSequence mTitleStr;
    private TextView mTvTitle;

    public ShareDialogTip(@NonNull Context context, ISelectListener selectListener) {
        super(context);
        mSelectListener = selectListener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_tip);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.025F;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.project_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvTitle = findViewById(R.id.share_dialog_title_tv);
        findViewById(R.id.operate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, submit neither reports nor dismisses.
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 0);
                    dismiss();
                }
            }
        });
    }

    /**
     * 在 dialog 显示时应用 show() 之前设置的标题
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTvTitle.setText(mTitleStr);
        }
    }

    /**
     * The resource is resolved when this is called. A title set after the dialog has started only
     * appears at the next onStart.
     */
    public void setTitleStr(int resId) {
        mTitleStr = getContext().getString(resId);
    }

    public interface ISelectListener {
        void onItemClick(View view, int position);
    }
}
