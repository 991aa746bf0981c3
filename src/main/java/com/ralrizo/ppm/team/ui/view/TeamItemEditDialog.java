/*
 * A bottom menu of actions for one team member: share link, send SMS, remove and change nickname.
 * The chosen action is reported as an index from 0 to 3. When the flag passed in equals 1, the
 * share and SMS rows are hidden, so only remove and nickname can be chosen. Each option calls the
 * listener and dismisses only if a listener is present. The close button always dismisses.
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

public class TeamItemEditDialog extends Dialog {
    private ISelectListener mSelectListener;
    /**
     * The value passed in is compared only with 1. Any other value leaves all four options
     * visible.
     */
    private int isRegister;

    public TeamItemEditDialog(Context context, int isRegister, ISelectListener selectListener) {
        super(context);
        this.mSelectListener = selectListener;
        this.isRegister = isRegister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to bottom gravity, full width and wrap height after the content is
        // inflated, as in the add-type dialog.
        setContentView(R.layout.dialog_team_item_edit);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Share link reports index 0. MyTeamFragment builds and shares a text link for this index.
        findViewById(R.id.share_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 0);
                    dismiss();
                }
            }
        });

        // The views are hidden with GONE, so they take no space. Their listeners are still
        // attached below, but a hidden view cannot be tapped.
        if (isRegister == 1) {
            findViewById(R.id.send_message).setVisibility(View.GONE);
            findViewById(R.id.share_link).setVisibility(View.GONE);
        }

        // Send SMS reports index 1, remove reports 2 and change nickname reports 3. These numbers
        // must stay in step with the caller's branches.
        findViewById(R.id.send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 1);
                    dismiss();
                }
            }
        });

        findViewById(R.id.remove_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 2);
                    dismiss();
                }
            }
        });

        findViewById(R.id.change_nick_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 3);
                    dismiss();
                }
            }
        });
    }

    /**
     * This callback receives the tapped view and its fixed action index from 0 to 3.
     */
    public interface ISelectListener {
        void onItemClick(View view, int position);
    }
}
