/*
 * Shows a dialog at the bottom of the screen offering three import sources: local, history and
 * cloud. Every tap on the close icon or an option dismisses the dialog first. For an option, the
 * matching listener callback is then called, but only if a listener was given. onResume sizes and
 * places the window each time the dialog comes to the front.
 */
package com.ralrizo.ppm.model_split.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;

public class SplitImportDialog extends BaseDialog implements View.OnClickListener {

    private ImportListener mListener;

    /**
     * One of these is called for each tap on the matching option, after the dialog has been
     * dismissed.
     */
    public interface ImportListener {
        void fromLocal();

        void fromHistory();

        void fromCloud();
    }

    public SplitImportDialog(ImportListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Anchors the window to the bottom, lifts it by 2.5% of the available height and sets it
        // to 95% of the screen width, for example 1026 px on a 1080 px screen.
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.025f;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        // A transparent window background leaves only the layout's own background visible around
        // the narrower content.
        win.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_split_import;
    }

    @Override
    public void initVariables(Bundle arguments) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(this);
        mRootView.findViewById(R.id.local_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.history_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.cloud_tv).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the null check, so every tap closes the dialog; the close icon
        // matches no branch and only closes.
        dismiss();
        final int id = v.getId();
        if (mListener == null) return;
        if (id == R.id.local_tv) {
            mListener.fromLocal();
        } else if (id == R.id.history_tv) {
            mListener.fromHistory();
        } else if (id == R.id.cloud_tv) {
            mListener.fromCloud();
        }
    }
}
