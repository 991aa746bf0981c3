/*
 * Lets the user choose how a project file is parsed, then asks the presenter to parse it and
 * closes once parsing succeeds. The file's suffix decides which choices appear: a ".dwg" file
 * first picks a 2D or 3D model type and, for 3D, a source; a ".prt" file picks only a source; any
 * other file can be confirmed straight away. The two picker dialogs write into the mModelType and
 * mEnterType fields and switch the confirm button on or off. The confirm button passes the file
 * model and both fields to ParseFilePresenter.parseFile.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.mvp.ParseFilePresenter;
import com.ralrizo.ppm.cloudpage.mvp.ParseFileView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ParseFileActivity extends BaseMVPActivity<ParseFilePresenter> implements ParseFileView {
    private TextView haveSelectFileNameTv;
    LinearLayout mainFileLayout;
    private TextView mainFileTv;
    LinearLayout enterTypeLayout;
    private TextView enterTypeTv;
    private Button confirmBtn;

    private ProjectFileOrDirModel mFileModel;
    private SingleSelectDialog mMainTypeDialog, mEnterTypeDialog;
    private String mEnterType, mModelType;

    /**
     * Opens the screen only when the model is non-null and needParseModel() returns true;
     * otherwise the call does nothing. The model is put in the intent under "extra_file_model",
     * the key initVariables reads.
     */
    public static void start(Context context, ProjectFileOrDirModel fileModel) {
        if (fileModel != null && fileModel.needParseModel()) {
            Intent intent = new Intent(context, ParseFileActivity.class);
            intent.putExtra("extra_file_model", fileModel);
            context.startActivity(intent);
        }
    }

    @Override
    public void setStatusBar() {
        // Paints the status bar and title bar the page's gray, and sets the light-status-bar flag
        // so the system icons are drawn dark on that light background.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.bg_page_gray));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_parse_file;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Reads the model under the same "extra_file_model" key that start() writes; initView and
        // bindView dereference mFileModel, so they depend on this value.
        mFileModel = (ProjectFileOrDirModel) savedInstanceState.getSerializable("extra_file_model");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindView();
        mTitleBar.setTitle(R.string.project_file_parse);
        haveSelectFileNameTv.setText(mFileModel.getFileName());
    }

    @Override
    public void initData() {

    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.main_file_layout) {
            selectMainType();
        } else if (id == R.id.enter_type_layout) {
            selectEnterType();
        } else if (id == R.id.confirm_btn) {
            // Any field that no dialog has set is sent as null. For a ".prt" file mModelType stays
            // null, and for a file with another suffix both values are null.
            mPresenter.parseFile(mFileModel, mModelType, mEnterType);
        }
    }

    /**
     * 选择模型类型
     */
    private void selectMainType() {
        // The dialog is built on the first tap and reused afterwards.
        if (mMainTypeDialog == null) {
            List<CustomSelectModel> cusModels = new ArrayList<>();
            cusModels.add(new CustomSelectModel(getResources().getString(R.string.model_2d), false));
            cusModels.add(new CustomSelectModel(getResources().getString(R.string.model_3d), false));
            mMainTypeDialog = new SingleSelectDialog<>(this, cusModels, new ISelectListener() {
                @Override
                public void onItemClick(int position, ISelectModel item) {
                    mainFileTv.setText(item.getDisplayName());
                    // Position 0 is the first option, 2D. It needs no source, so mEnterType is
                    // fixed to "undefined", the source row is hidden and confirm is enabled.
                    if (position == 0) {
                        mModelType = "2D";
                        mEnterType = "undefined";
                        enterTypeLayout.setVisibility(View.GONE);
                        confirmBtn.setEnabled(true);
                    } else {
                        mModelType = "3D";
                        // Picking 3D keeps any source already chosen by reading the label back. If
                        // that label is still empty, confirm stays disabled until a source is
                        // picked.
                        mEnterType = enterTypeTv.getText().toString();
                        enterTypeLayout.setVisibility(View.VISIBLE);
                        confirmBtn.setEnabled(mEnterType != null && !TextUtils.isEmpty(mEnterType));
                    }
                }
            });
        }
        mMainTypeDialog.show();
    }

    /**
     * 选择源
     */
    public void selectEnterType() {
        // The options depend on the file suffix: three for ".dwg" and two for every other suffix.
        // The list is built once, when the dialog is first opened.
        if (mEnterTypeDialog == null) {
            List<CustomSelectModel> cusModels = new ArrayList<>();
            if (TextUtils.equals(".dwg", mFileModel.getFileSuffix())) {
                cusModels.add(new CustomSelectModel("AutoPLANT", false));
                cusModels.add(new CustomSelectModel("CADWorx", false));
                cusModels.add(new CustomSelectModel("DWG", false));
            } else {
                cusModels.add(new CustomSelectModel("ProE", false));
                cusModels.add(new CustomSelectModel("UG NX", false));
            }
            mEnterTypeDialog = new SingleSelectDialog<>(this, cusModels, new ISelectListener() {
                @Override
                public void onItemClick(int position, ISelectModel item) {
                    enterTypeTv.setText(item.getDisplayName());
                    // Uses the option's display text itself as the source value sent to the
                    // presenter.
                    mEnterType = item.getDisplayName();
                    confirmBtn.setEnabled(true);
                }
            });
        }
        mEnterTypeDialog.show();
    }

    /**
     * 绑定界面
     */
    private void bindView() {
        haveSelectFileNameTv = (TextView) findViewById(R.id.have_select_file_name);
        mainFileLayout = (LinearLayout) findViewById(R.id.main_file_layout);
        mainFileLayout.setOnClickListener(this::onViewClicked);
        mainFileTv = (TextView) findViewById(R.id.main_file_name);
        enterTypeLayout = (LinearLayout) findViewById(R.id.enter_type_layout);
        enterTypeLayout.setOnClickListener(this::onViewClicked);
        enterTypeTv = (TextView) findViewById(R.id.enter_type_name);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this::onViewClicked);
        // Sets the starting layout: ".dwg" shows only the model-type row, and ".prt" shows only
        // the source row. Any other suffix hides both rows and enables confirm at once, because
        // there is nothing to choose.
        if (TextUtils.equals(".dwg", mFileModel.getFileSuffix())) {
            mainFileLayout.setVisibility(View.VISIBLE);
            enterTypeLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(".prt", mFileModel.getFileSuffix())) {
            mainFileLayout.setVisibility(View.GONE);
            enterTypeLayout.setVisibility(View.VISIBLE);
        } else {
            mainFileLayout.setVisibility(View.GONE);
            enterTypeLayout.setVisibility(View.GONE);
            confirmBtn.setEnabled(true);
        }
    }

    @Override
    public void onParseSuccess() {
        // Posts a refresh event so that subscribers to the project file list reload it, then
        // closes this screen.
        RxBus.getDefault().post(new ProjectFileListRefreshEvent());
        finish();
    }
}
