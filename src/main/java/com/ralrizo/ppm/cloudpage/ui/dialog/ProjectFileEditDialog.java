/*
 * Shows a bottom-anchored action sheet for one project file or directory and reports the chosen
 * action to an ISelectListener as a type code from 0 to 13. The header shows an icon picked from
 * the item's kind and suffix, plus a user, time and, for files, size line. Most actions are
 * enabled by matching a permission string from getFilePerms, using a "Dir" or "File" variant
 * according to getIsFile. Enabled actions get a click listener, and disabled ones are grayed out
 * with no listener. The attribute, update, parse and format-download entries are shown or hidden
 * from other item flags, and the download entries also check whether a file already exists in the
 * MyDownload folder.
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

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.transfer.download.MyDownload;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ProjectFileEditDialog extends Dialog {

    /**
     * Holds the file or directory whose fields and permissions drive every visibility and
     * enablement decision in onCreate.
     */
    private ProjectFileOrDirModel item;
    private ISelectListener mSelectListener;

    public ProjectFileEditDialog(Context context, ProjectFileOrDirModel item, ISelectListener listener) {
        super(context);
        mSelectListener = listener;
        this.item = item;
        // With cancelling off, neither the back key nor an outside tap closes the dialog; it
        // closes through the close button or a fired action.
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_file_edit);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.025f;
        // The window uses the same layout as the project dialog: 90% of the screen width, lifted
        // 2.5% of the screen height off the bottom, with a transparent background.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView fileNameTv = findViewById(R.id.file_name_tv);
        fileNameTv.setText(item.getFileName());
        TextView creatorTv = findViewById(R.id.creator_tv);
        ImageView typeIv = findViewById(R.id.type_iv);
        // A getIsFile of 0 means folder. Otherwise the first character of the suffix is dropped to
        // build a drawable name, so a suffix of ".pdf" looks up "ic_file_type_pdf".
        int imageId = item.getIsFile() == 0 ? R.drawable.ic_file_folder_normal : ResourceUtils.getDrawableIdByName("ic_file_type_" + item.getFileSuffix().substring(1));
        // An id of 0 means no drawable has that name, so unknown suffixes fall back to the generic
        // file icon.
        if (imageId == 0) {
            imageId = R.drawable.ic_file_type_other;
        }
        typeIv.setImageResource(imageId);
        // Folders show only user and time, while files add the size as a third field.
        if (item.getIsFile() == 0) {
            creatorTv.setText(item.getUserName() + " | " + item.getTime());
        } else {
            creatorTv.setText(item.getUserName() + " | " + item.getTime() + " | " + item.getFileSize());
        }

        //显示属性连接配置
        TextView project_file_attr_change = findViewById(R.id.project_file_attr_change);
        TextView project_file_attr_connect = findViewById(R.id.project_file_attr_connect);
        TextView project_file_attr_del = findViewById(R.id.project_file_attr_del);

        // Connect is offered only when attribute editing is allowed, the attribute id is "-1",
        // isModel is not "2" and isWlkModel is empty.
        if (item.isShowAttrEditAction()
                && item.getAttributeId().equals("-1") &&
                !TextUtils.equals("2", item.getIsModel()) &&
                item.getIsWlkModel().isEmpty()) {
            project_file_attr_connect.setVisibility(View.VISIBLE);
        }

        // Change and delete appear together, and only when an attribute id other than "-1" is set,
        // isModel is "3" and isWlkModel is empty.
        if (!item.getAttributeId().equals("-1") && TextUtils.equals("3", item.getIsModel()) &&
                item.getIsWlkModel().isEmpty()) {
            project_file_attr_change.setVisibility(View.VISIBLE);
            project_file_attr_del.setVisibility(View.VISIBLE);
        }

        // This check runs last, so an isModel of "2" hides all three attribute entries whatever
        // the two checks above decided.
        if (TextUtils.equals("2", item.getIsModel())) {
            project_file_attr_change.setVisibility(View.GONE);
            project_file_attr_connect.setVisibility(View.GONE);
            project_file_attr_del.setVisibility(View.GONE);
        }

        findViewById(R.id.project_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView shareTv = findViewById(R.id.project_file_share);
        // The permission array is wrapped as a list so each action below can test membership with
        // contains.
        List<String> asList = Arrays.asList(item.getFilePerms());
        // Each permission check has the same shape: getIsFile 0 needs the "...Dir" key and 1 needs
        // the "...File" key, so any other getIsFile value disables the action.
        if ((item.getIsFile() == 0 && asList.contains("shareDir")) || (item.getIsFile() == 1 && asList.contains("shareFile"))) {
            findViewById(R.id.project_file_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 0);
                        dismiss();
                    }
                }
            });
        } else {
            // A disabled action gets gray text, a gray icon and no listener, so tapping it does
            // nothing and the dialog stays open.
            shareTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            shareTv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getDrawable(R.drawable.ic_project_file_share_gray), null, null);
        }
        TextView downloadTv = findViewById(R.id.project_file_download);
        // Download depends on hasDownloadPerm rather than the permission list used by the other
        // actions.
        if (item.hasDownloadPerm()) {
            findViewById(R.id.project_file_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 1);
                        dismiss();
                    }
                }
            });
        } else {
            downloadTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            // The local path is the download folder plus the bare file name. If that file exists,
            // the grayed button reads as already downloaded; otherwise it keeps the layout's text.
            String filePath = MyDownload.getInstance().getFolder() + File.separator + item.getFileName();
            if (new File(filePath).exists()) {
                downloadTv.setText(getContext().getString(R.string.downloaded));
            }
            downloadTv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getDrawable(R.drawable.ic_project_file_download_gray), null, null);
        }
        TextView renameTv = findViewById(R.id.project_file_rename);
        if ((item.getIsFile() == 0 && asList.contains("renameDir")) || (item.getIsFile() == 1 && asList.contains("renameFile"))) {
            findViewById(R.id.project_file_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 2);
                        dismiss();
                    }
                }
            });
        } else {
            renameTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            // The gray icon replaces the top drawable here, as for share and download. Open,
            // parse, delete and move replace the right-hand drawable instead.
            renameTv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getDrawable(R.drawable.ic_project_file_rename_gray), null, null);

        }
        TextView openTv = findViewById(R.id.project_file_open);
        if ((item.getIsFile() == 0 && asList.contains("viewDir")) || (item.getIsFile() == 1 && asList.contains("viewFile"))) {
            findViewById(R.id.project_file_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 3);
                        dismiss();
                    }
                }
            });
        } else {
            openTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            openTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_file_open_gray), null);

        }
        TextView parseTv = findViewById(R.id.project_file_parse);
        // Parse is shown only when the item needs parsing. Otherwise it is grayed in place,
        // keeping whatever visibility the layout gives it.
        if (item.needParseModel()) {
            parseTv.setVisibility(View.VISIBLE);
            parseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectListener.onItemClick(v, 6);
                    dismiss();
                }
            });
        } else {
            parseTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            parseTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_file_parse_gray), null);

        }
        TextView delTv = findViewById(R.id.project_file_del);
        if ((item.getIsFile() == 0 && asList.contains("removeDir")) || (item.getIsFile() == 1 && asList.contains("removeFile"))) {
            findViewById(R.id.project_file_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 4);
                        dismiss();
                    }
                }
            });
        } else {
            delTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            delTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_dialog_del_red_gray), null);

        }
        TextView moveTv = findViewById(R.id.project_file_move);
        if ((item.getIsFile() == 0 && asList.contains("moveDir")) || (item.getIsFile() == 1 && asList.contains("moveFile"))) {
            findViewById(R.id.project_file_move).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onItemClick(v, 5);
                        dismiss();
                    }
                }
            });
        } else {
            moveTv.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
            moveTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_file_move_gray), null);
        }
        // Detail (code 7) is the only action that reports without dismissing, so the dialog stays
        // open behind whatever the listener opens.
        findViewById(R.id.file_detail_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 7);
                }
            }
        });
        // The three attribute listeners are attached regardless of visibility; the visibility
        // checks above alone decide whether they can be reached.
        findViewById(R.id.project_file_attr_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 8);
                    dismiss();
                }
            }
        });

        findViewById(R.id.project_file_attr_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 9);
                    dismiss();
                }
            }
        });

        findViewById(R.id.project_file_attr_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(v, 10);
                    dismiss();
                }
            }
        });

        View project_file_update = findViewById(R.id.project_file_update);
        // Update (code 11) becomes visible and clickable only for an upgradable item.
        if (item.isCanBeUpgraded()) {
            project_file_update.setVisibility(View.VISIBLE);
            project_file_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectListener.onItemClick(v, 11);
                    dismiss();
                }
            });
        }

        TextView downloadParsingFormat = findViewById(R.id.project_file_download_parsing_format);
        if (item.isDownloadParsingFormat()) {
            downloadParsingFormat.setVisibility(View.VISIBLE);
            // The converted file's name is built with the "wlkx" extension and looked up in the
            // same download folder.
            String convertFileName = item.getConvertFileName("wlkx");
            // An existing converted file grays this entry with no listener, so it cannot be
            // fetched again from here. Otherwise a tap reports code 12.
            if (new File(MyDownload.getInstance().getFolder() + File.separator + convertFileName).exists()) {
                downloadParsingFormat.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
                downloadParsingFormat.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_file_download_gray), null);
            } else {
                downloadParsingFormat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectListener.onItemClick(v, 12);
                        dismiss();
                    }
                });
            }
        }

        TextView downloadFastFormat = findViewById(R.id.project_file_download_fast_format);
        if (item.isDownloadFastFormat()) {
            downloadFastFormat.setVisibility(View.VISIBLE);
            // This is the same check as the entry above, but with the "wlk" extension, a different
            // gray icon and code 13.
            String convertFileName = item.getConvertFileName("wlk");
            if (new File(MyDownload.getInstance().getFolder() + File.separator + convertFileName).exists()) {
                downloadFastFormat.setTextColor(getContext().getResources().getColor(R.color.base_text_gray));
                downloadFastFormat.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_project_file_format_download_gray), null);
            } else {
                downloadFastFormat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectListener.onItemClick(v, 13);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Type codes: 0 share, 1 download, 2 rename, 3 open, 4 delete, 5 move, 6 parse, 7 detail, 8 to
     * 10 attribute connect, change and delete, 11 update, 12 and 13 the two format downloads.
     */
    public interface ISelectListener {
        void onItemClick(View v, int type);
    }


}
