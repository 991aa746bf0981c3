/*
 * Shows a bottom-anchored action dialog for one cloud project and reports the user's choice to an
 * ISelectListener as an integer type code. onCreate fills in the project's name, creator label,
 * avatar and status marker. It then wires the share, info and team actions, and picks the bottom
 * button from the item's role string. Every action that fires calls the listener first and then
 * dismisses. Nothing reaches the caller except through the listener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;

public class ProjectEditBottomDialog extends Dialog {

    /**
     * Receives type codes 0 to 4 from the action buttons; when it is null, the action buttons do
     * nothing and the dialog stays open.
     */
    private ISelectListener mSelectListener;
    private CloudProjectModel item;

    public ProjectEditBottomDialog(Context context, CloudProjectModel item, ISelectListener listener) {
        super(context);
        mSelectListener = listener;
        this.item = item;
        // With cancelling off, neither the back key nor an outside tap closes the dialog, so only
        // the close button or a fired action dismisses it.
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_edit);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.025f;
        // The window is 90% of the screen width, for example 972 px on a 1080 px screen. The
        // vertical margin lifts it 2.5% of the screen height off the bottom edge.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A transparent window background lets the layout's own background define the visible
        // shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView fileNameTv = findViewById(R.id.project_name_tv);
        fileNameTv.setText(item.getProjectName());
        TextView creatorTv = findViewById(R.id.creator_tv);
        // The label is chosen in priority order: a default project is labelled as a system project
        // before ownership is checked, then a case-insensitive creator id match with the current
        // user, and otherwise the creator's display name.
        if (item.getIsDefault() == 1) {
            creatorTv.setText(R.string.project_system);
        } else if (item.getCreateUser().equalsIgnoreCase(UserUtils.getInstance().getCurrentUser().getUser_id())) {
            creatorTv.setText(R.string.project_my_create);
        } else {
            creatorTv.setText(item.getCreateUserName());
        }
        ImageView ivProject = findViewById(R.id.project_iv);
        // Both branches use the same placeholder and error drawable; an empty avatar is passed as
        // an empty string rather than its own value.
        if (!ObjectUtils.isEmpty(item.getAvatar())) {
            GlideImgHelper.displayImg(getContext(), item.getAvatar(), ivProject, R.drawable.project_image_empty, R.drawable.project_image_empty);
        } else {
            GlideImgHelper.displayImg(getContext(), "", ivProject, R.drawable.project_image_empty, R.drawable.project_image_empty);
        }
        // A status of 0 reveals the status marker, and for a creator it also disables the info and
        // team actions further down.
        if (item.getStatus() == 0) {
            findViewById(R.id.project_status).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.project_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.project_share_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 0);
                    dismiss();
                }
            }
        });
        findViewById(R.id.project_edit_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 1);
                    dismiss();
                }
            }
        });
        findViewById(R.id.project_edit_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 2);
                    dismiss();
                }
            }
        });
        TextView finishTv = findViewById(R.id.project_edit_finish);
        // The role string decides the bottom button: "creator" gets delete (code 3), "admin" gets
        // exit (code 4), and any other role keeps the layout's text with no listener.
        if (TextUtils.equals("creator", item.getUserRoleStatus())) {
            if (item.getStatus() == 0) {
                TextView projectInfo = findViewById(R.id.project_edit_info);
                projectInfo.setTextColor(getContext().getResources().getColor(R.color.color_third_level));
                // This comes after setOnClickListener on purpose, because setting a click listener
                // marks the view clickable again; reversing the order would leave the grayed entry
                // tappable.
                projectInfo.setClickable(false);
                projectInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_edit_gray), null);
                TextView projectTeam = findViewById(R.id.project_edit_team);
                projectTeam.setTextColor(getContext().getResources().getColor(R.color.color_third_level));
                projectTeam.setClickable(false);
                projectTeam.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_team_gray), null);
            }
            finishTv.setText(R.string.project_del);
            finishTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 3);
                        dismiss();
                    }

                }
            });
        } else if (TextUtils.equals("admin", item.getUserRoleStatus())) {
            // Admins lose the info entry entirely rather than seeing it grayed out.
            findViewById(R.id.project_edit_info).setVisibility(View.GONE);
            finishTv.setText(R.string.project_exist);
            finishTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 4);
                        dismiss();
                    }

                }
            });
        }
    }

    /**
     * Type codes sent by this dialog: 0 share, 1 edit info, 2 edit team, 3 delete, 4 exit.
     */
    public interface ISelectListener {
        void onItemClick(View v, int type);
    }


}
