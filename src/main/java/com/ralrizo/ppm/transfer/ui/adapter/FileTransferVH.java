/*
 * Binds one transfer row from an OkGo Progress record. The file name and size come from a
 * FileTransferInfoModel parsed from JSON in extra1, and the status decides which button icon,
 * warning text and progress bar show. The adapters call refreshData when a row is bound and again
 * from task listeners on each progress or error callback, so every view a status touches must be
 * set each time. The action name set by the adapter goes into the waiting, failure and finished
 * texts.
 */
package com.ralrizo.ppm.transfer.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.utils.FileOpenUtil;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Progress;

public class FileTransferVH extends BaseViewHolder {

    /**
     * Starts empty, so status texts read without an action word if setActionName is never called.
     */
    private String mActionName = "";

    public FileTransferVH(View view) {
        super(view);
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public void refreshData(Progress progress) {
        // Without extra1 there is no name or size to show, so no view is touched and a recycled
        // row keeps its previous content.
        if (progress.extra1 == null) {
            return;
        }

        FileTransferInfoModel infoModel = GsonUtils.fromJson(progress.extra1.toString(), new TypeToken<FileTransferInfoModel>() {
        }.getType());

        setImageResource(R.id.file_type_iv, FileTransferUtils.getResourceByFileName(infoModel.getFileName()));
        setText(R.id.file_name_tv, infoModel.getFileName());

        // setGone's flag means visible, so only a finished row hides the start button.
        if (progress.status == Progress.FINISH) {
            setGone(R.id.start_iv, false);
        } else {
            setGone(R.id.start_iv, true);
        }

        // The warning line is shown only for paused and failed tasks, whose cases below fill in
        // its text and colour.
        if (progress.status == Progress.PAUSE || progress.status == Progress.ERROR) {
            setGone(R.id.warning_tv, true);
        } else {
            setGone(R.id.warning_tv, false);
        }

        if (progress.status == Progress.LOADING) {
            setVisible(R.id.transfer_pb, true);
        } else {
            // Other states reset the bar to zero and make it invisible, so a reused row shows no
            // stale progress.
            setProgress(R.id.transfer_pb, 0);
            setVisible(R.id.transfer_pb, false);
        }

        switch (progress.status) {
            case Progress.NONE:
                setImageResource(R.id.start_iv, R.drawable.ic_file_transfer_start);
                setText(R.id.transfer_state_tv, infoModel.getFileSizeStr());
                break;
            case Progress.WAITING:
                setImageResource(R.id.start_iv, R.drawable.ic_file_transfer_pause);
                setText(R.id.transfer_state_tv, infoModel.getFileSizeStr() + " "
                        + StringUtils.getString(R.string.transfer_waiting) + " " + mActionName);
                break;
            case Progress.LOADING:
                setImageResource(R.id.start_iv, R.drawable.ic_file_transfer_pause);
                setText(R.id.transfer_state_tv, ConvertUtils.byte2FitMemorySize(progress.currentSize)
                        + "/" + infoModel.getFileSizeStr() + " · " + ConvertUtils.byte2FitMemorySize(progress.speed) + "/s");
                // fraction runs from 0 to 1 and is scaled to ten thousand steps; for example,
                // 0.4567 gives 4567.
                int fraction = (int) (10000 * progress.fraction);
                setProgress(R.id.transfer_pb, fraction);
                break;
            case Progress.PAUSE:
                setImageResource(R.id.start_iv, R.drawable.ic_file_transfer_start);
                setText(R.id.transfer_state_tv, infoModel.getFileSizeStr());
                setTextColor(R.id.warning_tv, itemView.getResources().getColor(R.color.color_warning));
                setText(R.id.warning_tv, StringUtils.getString(R.string.paused));
                break;
            case Progress.ERROR:
                setImageResource(R.id.start_iv, R.drawable.ic_file_transfer_restart);
                setText(R.id.transfer_state_tv, infoModel.getFileSizeStr());
                setTextColor(R.id.warning_tv, itemView.getResources().getColor(R.color.color_error));
                // When extra3 is set, its text is appended after a full-width colon.
                if (progress.extra3 == null) {
                    setText(R.id.warning_tv, mActionName + StringUtils.getString(R.string.transfer_failed));
                } else {
                    setText(R.id.warning_tv, mActionName + StringUtils.getString(R.string.transfer_failed) + "：" + progress.extra3);
                }
                break;
            case Progress.FINISH:
                if (TextUtils.isEmpty(infoModel.getDirName())) {
                    //没有目录名，显示大小和离线查看提示
                    int type = FileOpenUtil.getFileOpenType(infoModel.getFileName());
                    if (type == 0) {
                        setText(R.id.transfer_state_tv, infoModel.getFileSizeStr());
                    } else if (type == 1) {
                        setText(R.id.transfer_state_tv, infoModel.getFileSizeStr() + " " + StringUtils.getString(R.string.can_be_viewed_offline));
                    } else if (type == 2) {
                        setText(R.id.transfer_state_tv, infoModel.getFileSizeStr() + " " + StringUtils.getString(R.string.cannot_be_viewed_offline));
                    }
                } else {
                    // With a directory name, the text shows the size, a dot, the action name, the
                    // transfer_to string and the directory.
                    setText(R.id.transfer_state_tv, infoModel.getFileSizeStr() + " · " + mActionName + StringUtils.getString(R.string.transfer_to) + " " + infoModel.getDirName());
                }
                break;
            default:
                break;
        }
    }

}
