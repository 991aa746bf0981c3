/*
 * A bottom dialog that offers three ways to add a team member: by phone, by QR code or by link.
 * The chosen way is reported to the caller as an index. The window is made full width, wrap height
 * and transparent once the layout is set. An option tap calls the listener and then dismisses, but
 * only if a listener was given; the close button always dismisses.
 */
package com.ralrizo.ppm.team.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralrizo.ppm.R;

/**
 * The chosen way reaches the caller only through ISelectListener.
 */
public class TeamAddTypeDialog extends Dialog {
    private ISelectListener mSelectListener;

    public TeamAddTypeDialog(Context context, ISelectListener selectListener) {
        super(context);
        this.mSelectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window attributes below are set after the content view, so they apply to the
        // inflated layout.
        setContentView(R.layout.dialog_team_add_type);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        // A transparent window background lets the layout's own shape show at the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The indexes are 0 for phone, 1 for QR code and 2 for link. Callers branch on these
        // numbers.
        findViewById(R.id.add_by_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, this tap neither reports nor dismisses, and the close
                // button is the only way out.
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 0);
                    dismiss();
                }
            }
        });
        findViewById(R.id.add_by_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 1);
                    dismiss();
                }
            }
        });
        findViewById(R.id.add_by_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 2);
                    dismiss();
                }
            }
        });
    }

    /**
     * The position is the fixed option index, not a list position.
     */
    public interface ISelectListener {
        void onItemClick(View view, int position);
    }
}
