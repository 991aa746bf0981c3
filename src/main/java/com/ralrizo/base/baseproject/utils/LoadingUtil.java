/*
 * A lazily created singleton holding at most one Dialog and the Activity it was built for.
 * showLoading reuses that dialog for the same activity and only updates its message; a request
 * from another activity tears the old dialog down and builds a new one. hideLoading acts only for
 * the owning activity, so a late hide from an earlier screen does not close a newer screen's
 * indicator.
 */
package com.ralrizo.base.baseproject.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrizo.base.baseproject.R;

/**
 * One loading indicator at a time, shown over an activity with an optional message. Touches
 * outside do not close it; the back key does.
 */
public class LoadingUtil {

    private Dialog mDialog;
    private Activity mActivity;

    private LoadingUtil() {
    }

    public static LoadingUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void showLoading(Activity activity, String msg) {
        // A null or finishing activity cannot show a window, so the call is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new dialog is built when there is none or the owner has changed; the old one is
        // dismissed first so only one exists.
        if (mDialog == null || mActivity != activity) {
            dismiss();
            mActivity = activity;
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_loading);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCanceledOnTouchOutside(false);
        }
        TextView msgTv = mDialog.findViewById(R.id.loading_msg_tv);
        msgTv.setText(msg);
        // An empty or null message hides the text view, leaving only the spinner area.
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        // The dialog is shown only when it is not already up, so repeated calls just change the
        // text. After a back-key cancel, the same dialog is kept and shown again on the next call
        // for that activity.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Hides the indicator if it belongs to this activity.
     */
    public void hideLoading(Activity activity) {
        // Owners are compared by identity. A null argument matches only when nothing is held, and
        // then dismiss simply clears the fields.
        if (mActivity == activity) {
            dismiss();
        }
    }

    private void dismiss() {
        // dismiss is skipped for a destroyed activity whose window is already gone. Both fields
        // are cleared either way, so the singleton does not keep a reference to the activity.
        if (mDialog != null && mDialog.isShowing() && !mActivity.isDestroyed()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mActivity = null;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final LoadingUtil INSTANCE = new LoadingUtil();
    }
}
