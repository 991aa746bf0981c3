/*
 * Bottom-anchored dialog that shows one share entry's file name, type icon, creation time and term
 * type, and offers actions that depend on the tab it was opened from. The constructor only stores
 * the entry, tab index and listener. onCreate sizes the window, fills the views and wires the
 * buttons. Each action button sends a fixed position code to the listener and then dismisses: 0
 * for cancel-link, 1 for copy-link and 2 for delete. With no listener, those buttons do nothing at
 * all. The close button dismisses without notifying anyone.
 */
package com.ralrizo.ppm.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.share.model.ShareModel;

/**
 * Description: 弹框加底部选项的弹框
 */
public class ShareListItemEditDialog extends Dialog {
    /**
     * Entry whose fields fill the views. onCreate reads getFileName without a null check, so both
     * the entry and its file name must be non-null.
     */
    private ShareModel item;
    /**
     * 0 hides the delete button; any other value shows delete and hides the cancel-link and
     * copy-link buttons.
     */
    private int tabIndex;

    public ShareListItemEditDialog(Context context, ShareModel shareModel, int tabIndex, ISelectListener listener) {
        super(context);
        this.mSelectListener = listener;
        this.item = shareModel;
        this.tabIndex = tabIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_list_edit);

        // Window is anchored to the bottom with a margin of 2.5% of the screen height and is 95%
        // of the screen wide; for example, a 1080 px screen gives (int)(1080*0.95) = 1026 px.
        // Height follows the content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.025f;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Transparent window background, so only the layout's own background is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView fileNameTv = findViewById(R.id.file_name_tv);
        fileNameTv.setText(item.getFileName());
        TextView timeTv = findViewById(R.id.time_tv);
        TextView termTv = findViewById(R.id.term_tv);
        ImageView iconIv = findViewById(R.id.type_iv);
        int typeImageRes = 0;
        // The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and the
        // whole name is used, so "report" looks up ic_file_type_report. Only a name ending in a
        // dot gives an empty extension and the folder icon.
        if (StringUtils.isEmpty(item.getFileName().substring(item.getFileName().lastIndexOf('.') + 1))) {
            typeImageRes = R.drawable.ic_file_folder_normal;
        } else {
            // For example, "a.pdf" looks up the drawable named ic_file_type_pdf, with the
            // extension taken exactly as written.
            typeImageRes = ResourceUtils.getDrawableIdByName("ic_file_type_" + item.getFileName().substring(item.getFileName().lastIndexOf('.') + 1));
        }
        // A zero id means no drawable by that name exists, so the generic icon is used.
        if (typeImageRes == 0) {
            typeImageRes = R.drawable.ic_file_type_other;
        }
        iconIv.setImageResource(typeImageRes);
        timeTv.setText(item.getCreateTime());
        termTv.setText(item.getTermType());
        if (tabIndex == 0) {
            findViewById(R.id.share_file_del).setVisibility(View.GONE);
        } else {
            findViewById(R.id.share_file_del).setVisibility(View.VISIBLE);
            findViewById(R.id.share_cancel_Link).setVisibility(View.GONE);
            findViewById(R.id.share_copy_Link).setVisibility(View.GONE);
        }

        findViewById(R.id.project_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.share_cancel_Link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 0);
                    dismiss();
                }
            }
        });

        findViewById(R.id.share_copy_Link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 1);
                    dismiss();
                }
            }
        });

        findViewById(R.id.share_file_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 2);
                    dismiss();
                }
            }
        });
    }

    /**
     * Callback for the action buttons; v is the clicked button and position is the 0, 1 or 2 set
     * in onCreate.
     */
    public interface ISelectListener {
        void onItemClick(View v, int position);
    }

    /**
     * Set only in the constructor and may be null.
     */
    private ISelectListener mSelectListener;
}
