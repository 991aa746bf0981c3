/*
 * Shows a centered three-choice confirmation for deleting several files: delete all, skip, or
 * cancel. The first two choices call the matching Listener method and then dismiss, while cancel
 * only dismisses.
 */
package com.ralrizo.ppm.cloudpage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.ppm.R;

public class ProjectFileMultiDeleteDialog extends Dialog {
    private Listener mListener;

    /**
     * The content view and window attributes are set in the constructor, before onCreate runs. The
     * window is 80% of the screen width, for example 864 px on a 1080 px screen.
     */
    public ProjectFileMultiDeleteDialog(Context context, Listener mListener) {
        super(context);
        setContentView(R.layout.dialog_multi_share_file_delete);
        // Only outside taps are blocked; cancelling stays on, so the back key still closes the
        // dialog without calling the listener.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.mListener = mListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.delete_all_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissing and is not null-checked, so callers
                // must pass a non-null Listener.
                mListener.onDeleteAll();
                dismiss();
            }
        });
        findViewById(R.id.skip_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSkip();
                dismiss();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls neither listener method, so the caller gets no callback for this
                // choice.
                dismiss();
            }
        });
    }

    public interface Listener {

        void onSkip();

        void onDeleteAll();
    }
}
