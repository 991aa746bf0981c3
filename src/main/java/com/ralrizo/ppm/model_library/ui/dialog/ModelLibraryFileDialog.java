/*
 * Shows a bottom-anchored popup for one model-library file, with an icon picked from the file
 * name's extension, the name and a readable size, and hands the open, download and detail buttons
 * to the ActionListener given at construction. The base dialog must call initView before initData,
 * because initData writes into the views that initView looks up. onResume sizes and places the
 * window each time the dialog resumes.
 */
package com.ralrizo.ppm.model_library.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileModel;

public class ModelLibraryFileDialog extends BaseDialog implements View.OnClickListener {
    private ModelLibraryFileModel mFileModel;
    private ActionListener mListener;
    private ImageView fileTypeIv;
    private TextView fileNameTv;
    private TextView fileSizeTv;

    public ModelLibraryFileDialog(ModelLibraryFileModel fileModel, ActionListener listener) {
        this.mFileModel = fileModel;
        this.mListener = listener;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_model_library_file;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is anchored at the bottom, lifted by 2.5% of the container height, and made
        // 90% of the screen width wide, e.g. 972 px on a 1080 px-wide screen; the height follows
        // the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.verticalMargin = 0.025f;
        attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        fileTypeIv = mRootView.findViewById(R.id.file_type_iv);
        fileNameTv = mRootView.findViewById(R.id.file_name_tv);
        fileSizeTv = mRootView.findViewById(R.id.file_size_tv);
        mRootView.findViewById(R.id.file_open_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.file_download_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.file_detail_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.close_iv).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The icon name comes from the part after the first dot, not the last: "gear.STEP" gives
        // ic_file_type_step, but "gear.v2.step" gives ic_file_type_v2. A name with no dot throws
        // on the index; the exception is caught and resId stays 0.
        int resId = 0;
        try {
            resId = ResourceUtils.getDrawableIdByName("ic_file_type_" + mFileModel.getName().split("\\.")[1].toLowerCase());
        } catch (Exception e) {
        }
        // A 0 left by the catch or by the lookup falls back to the generic file icon.
        if (resId == 0) {
            resId = R.drawable.ic_file_type_other;
        }
        fileTypeIv.setImageResource(resId);
        fileNameTv.setText(mFileModel.getName());
        // The raw byte count is turned into a string in the largest unit that fits, such as KB or
        // MB.
        fileSizeTv.setText(ConvertUtils.byte2FitMemorySize(mFileModel.getFileSize()));
    }

    /**
     * Open and download both close the dialog, but in a different order: open calls the listener
     * first, download dismisses first. Detail leaves the dialog open, and close only dismisses it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.file_open_tv) {
            mListener.openFile(mFileModel);
            dismiss();
        } else if (id == R.id.file_download_tv) {
            dismiss();
            mListener.downloadFile(mFileModel);
        } else if (id == R.id.file_detail_tv) {
            mListener.showFileDetail(mFileModel);
        } else if (id == R.id.close_iv) {
            dismiss();
        }
    }

    /**
     * Each callback receives the same model the dialog was built with.
     */
    public interface ActionListener {
        void openFile(ModelLibraryFileModel fileModel);

        void downloadFile(ModelLibraryFileModel fileModel);

        void showFileDetail(ModelLibraryFileModel fileModel);
    }
}
