/*
 * Lets the user create a project or edit an existing one, with a name, a description and an
 * optional cropped cover image. initData injects the launch extras and reads views that bindView
 * assigns, so initView must run before initData. Editing mode is chosen when projectModel is
 * non-null and adding mode when it is null. The image path runs from storage permission to the
 * gallery picker, then to cropImg, then to onActivityResult, which keeps the cropped file in
 * mOutputFile. submitData turns the form into a multipart body for addProject or updateProject.
 * onUpdateProjectSuccess broadcasts a ProjectUpdateEvent and closes the screen.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.ralrizo.base.baseproject.img.GlideEngine;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.base.baseproject.utils.SpanUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectUpdateEvent;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.mvp.CloudProjectPresent;
import com.ralrizo.ppm.cloudpage.mvp.ICloudProjectView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @Description 添加/修改项目
 */
@Route(path = "/ppm/AddUpdateProjectActivity")
public class AddOrUpdateProjectActivity extends BaseMVPActivity<CloudProjectPresent> implements ICloudProjectView {


    EditText nameEt;
    EditText descEt;
    TextView cancelTv;
    TextView projectNameTv;
    TextView submitTv;
    ImageView imageView;
    View phoneImageView;
    View addPhotoView;
    ImageView deletePhoneIv;
    TextView titleCenterTv;
    TextView textViewCount;

    /**
     * Content type used for every avatar file part that submitData attaches.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Last cropped image. Null until a crop returns RESULT_OK; cleared when the image is removed.
     */
    private File mOutputFile;
    /**
     * Filled in initData from the "extra_project_model" extra; null selects the add flow
     * everywhere in this class.
     */
    @Autowired(name = "extra_project_model")
    CloudProjectModel projectModel;
    @Autowired(name = "extra_title")
    String title;

    /**
     * Set only when the user removes an avatar the edited project already had. It is never reset,
     * so a crop made after that removal is sent as a replacement ("edit") rather than an addition.
     */
    private boolean mIsDeleteAvatar = false;

    /**
     * Opens this screen through the router; pass a null projectModel to add a new project.
     */
    public static void start(CloudProjectModel projectModel, String title) {
        ARouter.getInstance().build("/ppm/AddUpdateProjectActivity")
                .withSerializable("extra_project_model", projectModel)
                .withString("extra_title", title).navigation();
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_add_updata_project;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // Injection must come first; before it projectModel and title are unset.
        ARouter.getInstance().inject(this);
        if (projectModel != null) {
            nameEt.setText(projectModel.getProjectName());
            descEt.setText(projectModel.getMemo());
            getPictureFormModel();
            titleCenterTv.setText(getString(R.string.project_edit));
        } else {
            titleCenterTv.setText(getString(R.string.project_add));
        }
        // The submit button starts enabled only when the name is non-empty, so a prefilled edit
        // name enables it and an empty add form disables it. The name watcher in bindView keeps it
        // in sync afterwards.
        if (StringUtils.isEmpty(nameEt.getText().toString())) {
            submitTv.setEnabled(false);
            submitTv.setTextColor(getResources().getColor(R.color.color_primary_not_enable));
        } else {
            submitTv.setEnabled(true);
            submitTv.setTextColor(getResources().getColor(R.color.base_blue_first));
        }
    }

    /**
     * Recolours only the first character (span 0 to 1) with the base red; an empty label returns
     * early and no span is applied.
     */
    private void setFirstLetterRed(TextView textView) {
        if (TextUtils.isEmpty(textView.getText())) {
            return;
        }
        textView.setText(SpanUtils.getInstance().toColorSpan(textView.getText(), 0, 1, getResources().getColor(R.color.base_red)));
    }

    /**
     * Looks up every view and attaches the click and text listeners. initData writes into these
     * fields, so this must run first.
     */
    private void bindView() {
        nameEt = findViewById(R.id.project_name_et);
        descEt = findViewById(R.id.project_desc_et);
        textViewCount = findViewById(R.id.textCounter);
        addPhotoView = findViewById(R.id.project_iv_add);
        phoneImageView = findViewById(R.id.project_iv);
        deletePhoneIv = findViewById(R.id.delete_iv);
        imageView = findViewById(R.id.media_thumbnail_iv);
        deletePhoneIv.setOnClickListener(this::onViewClicked);
        addPhotoView.setOnClickListener(this::onViewClicked);
        projectNameTv = findViewById(R.id.project_name_tv);
        titleCenterTv = findViewById(R.id.title_center);
        cancelTv = findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setFirstLetterRed(projectNameTv);
        submitTv = findViewById(R.id.operate_submit);
        submitTv.setOnClickListener(this::onViewClicked);
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the description length over 200; for example, 37 characters display as
                // "37/200".
                textViewCount.setText(s.length() + "/200");
            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Follows the same rule as initData: one or more characters enables submit, and an
                // empty field disables it and greys the text.
                if (s.length() > 0) {
                    submitTv.setEnabled(true);
                    submitTv.setTextColor(getResources().getColor(R.color.base_blue_first));
                } else {
                    submitTv.setEnabled(false);
                    submitTv.setTextColor(getResources().getColor(R.color.color_primary_not_enable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        bindView();
    }


    /**
     * Shows the server avatar and hides the add placeholder when the model has a non-empty avatar
     * URL; otherwise it shows the placeholder.
     */
    private void getPictureFormModel() {
        if (projectModel != null && !StringUtils.isEmpty(projectModel.getAvatar())) {
            addPhotoView.setVisibility(View.GONE);
            phoneImageView.setVisibility(View.VISIBLE);
            GlideImgHelper.displayCommonImg(this, projectModel.getAvatar(), imageView);
        } else {
            addPhotoView.setVisibility(View.VISIBLE);
            phoneImageView.setVisibility(View.GONE);
        }
    }

    /**
     * One click handler for submit, add image and remove image, told apart by view id.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.operate_submit) {
            // The name is checked again here, on top of the disabled state, so an empty name never
            // reaches submitData.
            if (TextUtils.isEmpty(nameEt.getText().toString())) {
                showToast(R.string.project_name_is_empty);
                return;
            }
            submitData();
        } else if (id == R.id.project_iv_add) {
            addPhoto(1);
        } else if (id == R.id.delete_iv) {
            // The flag is set only for an avatar that came from the server. Removing a freshly
            // cropped image swaps the views back and drops the crop.
            if (projectModel != null && !StringUtils.isEmpty(projectModel.getAvatar())) {
                mIsDeleteAvatar = true;
            }
            mOutputFile = null;
            addPhotoView.setVisibility(View.VISIBLE);
            phoneImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the presenter for storage permission first; the picker opens only in onGranted, and a
     * denial only shows a toast.
     */
    public void addPhoto(int maxNum) {
        mPresenter.requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The picker shows images only, requires between 1 and maxNum selections, and
                // filters out files over 10 MiB (1024 × 1024 × 10 = 10,485,760 bytes).
                PictureSelector.create(AddOrUpdateProjectActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(maxNum)
                        .setMinSelectNum(1)
                        .setFilterMaxFileSize(1024 * 1024 * 10)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Only the first selection is used. Its real path is checked
                                // against the same 10 MiB limit before cropping, and a larger file
                                // stops here with a toast.
                                String imgPath = result.get(0).getRealPath();
                                if (FileUtils.getLength(imgPath) > 1024 * 1024 * 10) {
                                    showToast(R.string.project_image_size_limit);
                                    return;
                                }
                                cropImg(imgPath);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onDenied() {
                showToast(R.string.need_write_file_permission);
            }
        });
    }

    /**
     * Writes the crop to the app's picture directory under a month_day_hour_minute_second name
     * with a .jpg suffix.
     */
    private void cropImg(String srcImgPath) {
        File srcImgFile = FileUtils.getFileByPath(srcImgPath);
        Uri srcUri = UriUtils.file2Uri(srcImgFile);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM_dd_HH_mm_ss");
        File imgFile = new File(DirUtils.getPicDir(), simpleDateFormat.format(new Date()) + ".jpg");
        Uri destUri = Uri.fromFile(imgFile);
        // Locks the crop frame to a 3:2 aspect ratio; the outcome comes back through
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(srcUri, destUri).withAspectRatio(3, 2).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is handled. A cancelled crop leaves mOutputFile and the visible
        // image as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            mOutputFile = UriUtils.uri2File(UCrop.getOutput(data));
            addPhotoView.setVisibility(View.GONE);
            phoneImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load("file" + "://" + mOutputFile.getAbsolutePath()).into(imageView);
        }
    }

    /**
     * Builds a multipart form from the screen state. The add flow sends the avatar only if one was
     * cropped; the update flow adds an id and an avatarType that describes the image change.
     */
    public void submitData() {
        RequestBody requestBody;
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (projectModel == null) {
            if (mOutputFile != null) {
                requestBody = RequestBody.create(MEDIA_TYPE_PNG, mOutputFile);
                requestBodyBuilder.addFormDataPart("avatar", mOutputFile.getName(), requestBody);
            }
            requestBodyBuilder.addFormDataPart("projectName", nameEt.getText().toString());
            requestBodyBuilder.addFormDataPart("memo", descEt.getText().toString());
            // projectSpace is always sent as "0" in both flows.
            requestBodyBuilder.addFormDataPart("projectSpace", "0");
            mPresenter.addProject(requestBodyBuilder.build());
        } else {
            // avatarType stays empty when the image is unchanged. A removed server avatar with a
            // new crop sends "edit" plus newAvatar; a removed one with no crop sends "delete". A
            // project that never had an avatar sends "add" when a crop exists. While a server
            // avatar is shown, the add view is hidden, so changing it requires removal first,
            // which lands in the first two branches.
            String avatarType = "";
            if (mIsDeleteAvatar && mOutputFile != null) {
                requestBody = RequestBody.create(MEDIA_TYPE_PNG, mOutputFile);
                requestBodyBuilder.addFormDataPart("newAvatar", mOutputFile.getName(), requestBody);
                avatarType = "edit";
            } else if (mIsDeleteAvatar && mOutputFile == null) {
                avatarType = "delete";
            } else if (TextUtils.isEmpty(projectModel.getAvatar())) {
                if (mOutputFile != null) {
                    requestBody = RequestBody.create(MEDIA_TYPE_PNG, mOutputFile);
                    requestBodyBuilder.addFormDataPart("newAvatar", mOutputFile.getName(), requestBody);
                    avatarType = "add";
                }
            }
            requestBodyBuilder.addFormDataPart("projectName", nameEt.getText().toString());
            requestBodyBuilder.addFormDataPart("memo", descEt.getText().toString());
            requestBodyBuilder.addFormDataPart("id", projectModel.getId());
            requestBodyBuilder.addFormDataPart("avatarType", avatarType);
            requestBodyBuilder.addFormDataPart("projectSpace", "0");
            mPresenter.updateProject(requestBodyBuilder.build());
        }
    }

    @Override
    public void onGetProjectSuccess(List<CloudProjectModel> model) {

    }

    /**
     * Tells listeners through RxBus that project data changed, then closes this screen.
     */
    @Override
    public void onUpdateProjectSuccess() {
        RxBus.getDefault().post(new ProjectUpdateEvent());
        finish();
    }


}
