/*
 * Shows a non-cancelable bottom sheet of add actions and enables each one only if the permission
 * strings passed in allow it. "upload" enables the image, video and file rows, which report codes
 * 0, 3 and 1. "addDir" enables the folder row, which reports code 2. Rows without permission are
 * greyed out and get no click listener, so tapping them does nothing. An enabled row calls the
 * listener and then dismisses, but only when a listener is set.
 */
package com.ralrizo.ppm.cloudpage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.ppm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectFileUpdateDialog extends Dialog {

    private ISelectListener mSelectListener;
    /**
     * May be null, which is handled as having no permissions.
     */
    private String[] permsStr;

    public ProjectFileUpdateDialog(@NonNull Context context, ISelectListener selectListener, String[] perms) {
        super(context);
        mSelectListener = selectListener;
        permsStr = perms;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_add);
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
            public void onClick(View view) {
                dismiss();
            }
        });
        // A null array becomes an empty list, so the contains checks below return false instead of
        // throwing. Arrays.asList gives a fixed-size view over the caller's array.
        List<String> perms;
        if (permsStr != null) {
            perms = Arrays.asList(permsStr);
        } else {
            perms = new ArrayList<>();// 初始化为空的 List
        }
        TextView imageTv = findViewById(R.id.project_file_update_image);
        TextView videoTv = findViewById(R.id.project_file_update_video);
        TextView fileTv = findViewById(R.id.project_file_update_file);
        // Matching is exact and case-sensitive. For example, perms {"upload"} leaves the image,
        // video and file rows active and greys out the folder row.
        if (!perms.contains("upload")) {
            imageTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            // The third argument of setCompoundDrawablesWithIntrinsicBounds is the right-hand
            // drawable, so the grey icon replaces the one on the right side of the row.
            imageTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_update_image_gray), null);
            videoTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            videoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_update_video_gray), null);
            fileTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            fileTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_update_file_gray), null);
        } else {
            findViewById(R.id.project_file_update_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(view, 0);
                        dismiss();
                    }
                }
            });
            findViewById(R.id.project_file_update_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectListener != null) {
                        // Video reports 3, not 2, because 2 belongs to the folder row.
                        mSelectListener.onItemClick(view, 3);
                        dismiss();
                    }
                }
            });
            findViewById(R.id.project_file_update_file).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(view, 1);
                        dismiss();
                    }
                }
            });
        }
        TextView foldTv = findViewById(R.id.project_file_update_fold);
        if (!perms.contains("addDir")) {
            foldTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            // The disabled folder row uses the ic_file_folder_normal icon rather than a dedicated
            // grey one.
            foldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_file_folder_normal), null);
        } else {
            findViewById(R.id.project_file_update_fold).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(view, 2);
                        dismiss();
                    }
                }
            });
        }

    }


    public interface ISelectListener {
        void onItemClick(View view, int selectType);
    }
}
