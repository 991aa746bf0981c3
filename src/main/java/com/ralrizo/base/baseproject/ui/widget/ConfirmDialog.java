/*
 * A plain Dialog whose texts, red confirm color, hidden cancel button and listeners are stored by
 * setters and applied only in onCreate. Set everything before the dialog is first shown. onCreate
 * runs once, so later setter calls change fields the views no longer read. The window is 80% of
 * the screen width with a transparent background, so the layout's own shape shows.
 */
package com.ralrizo.base.baseproject.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.R;

/**
 * Asks the user to confirm: title, message, cancel and confirm. Either button closes the dialog,
 * then calls its listener. Texts left unset keep the layout's.
 */
public class ConfirmDialog extends Dialog {

    private String mTitleStr;
    private String mContentStr;
    private String mConfirmStr;
    private String mCancelStr;
    private boolean mConfirmRed;
    private boolean mCancelGone;
    private IConfirmListener mConfirmListener;
    private ICancelListener mCancelListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: on a 1080 px wide screen the dialog is 864 px wide, and its height follows the
        // content.
        getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView titleTv = findViewById(R.id.confirm_dialog_title_tv);
        // A null or empty title removes the title row instead of leaving a blank line.
        if (TextUtils.isEmpty(mTitleStr)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(mTitleStr);
        }
        ((TextView) findViewById(R.id.confirm_dialog_content_tv)).setText(mContentStr);

        TextView cancelTv = findViewById(R.id.confirm_dialog_cancel_tv);
        // Only null keeps the layout's cancel text; an empty string replaces it with nothing.
        if (mCancelStr != null) {
            cancelTv.setText(mCancelStr);
        }
        // The cancel view is only hidden; its click handler is still set below.
        if (mCancelGone) {
            cancelTv.setVisibility(View.GONE);
        }
        cancelTv.setOnClickListener(v -> {
            // Dismiss runs before the listener, so anything the listener opens or finishes happens
            // after this dialog has started closing.
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
        });

        TextView confirmTv = findViewById(R.id.confirm_dialog_confirm_tv);
        // Same rule as the cancel text: only null keeps the layout's confirm text.
        if (mConfirmStr != null) {
            confirmTv.setText(mConfirmStr);
        }
        if (mConfirmRed) {
            confirmTv.setTextColor(ContextCompat.getColor(getContext(), R.color.base_red));
        }
        confirmTv.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
        });
    }

    public void setTitleStr(String titleStr) {
        mTitleStr = titleStr;
    }

    /**
     * Resolves the text right away through the dialog's context; an unknown resource id throws
     * Resources.NotFoundException here.
     */
    public void setTitleStr(@StringRes int titleStr) {
        mTitleStr = getContext().getString(titleStr);
    }

    public void setContentStr(String contentStr) {
        mContentStr = contentStr;
    }

    public void setContentStr(@StringRes int contentStr) {
        mContentStr = getContext().getString(contentStr);
    }

    public void setConfirmStr(String confirmStr) {
        mConfirmStr = confirmStr;
    }

    public void setConfirmStr(@StringRes int confirmStr) {
        mConfirmStr = getContext().getString(confirmStr);
    }

    public void setCancelStr(String cancelStr) {
        mCancelStr = cancelStr;
    }

    public void setCancelStr(@StringRes int cancelStr) {
        mCancelStr = getContext().getString(cancelStr);
    }

    /** true shows the confirm text in red, for actions that remove or destroy something. */
    public void setConfirmTvColor(boolean red) {
        mConfirmRed = red;
    }

    /** Leaves only the confirm button. */
    public void setCancelButtonGone() {
        mCancelGone = true;
    }

    /**
     * With no listener set, confirm only closes the dialog.
     */
    public void setConfirmListener(IConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public void setCancelListener(ICancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    /**
     * Called after dismiss has already been requested.
     */
    public interface IConfirmListener {
        void onConfirm();
    }

    public interface ICancelListener {
        void onCancel();
    }
}
