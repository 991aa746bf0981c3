/*
 * Shows the user's avatar full screen from the URL passed to start and lets the user replace it.
 * After the presenter grants storage permission, one image is picked and cropped to a square with
 * UCrop. The crop result intent is then returned to the launching activity, which opened this
 * screen with startActivityForResult and request code 0.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.ralrizo.base.baseproject.img.GlideEngine;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.mvp.HeadImgP;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 头像大图
 */
public class HeadImgActivity extends BaseMVPActivity<HeadImgP> {
    private ImageView headPortraitIv;
    private View mBackIv;
    private View mChangeHeadPortraitTv;

    /**
     * The avatar URL travels in "extra_logo_url". Request code 0 is what the caller sees in its
     * own onActivityResult.
     */
    public static void start(Activity activity, String logoUrl) {
        Intent intent = new Intent(activity, HeadImgActivity.class);
        intent.putExtra("extra_logo_url", logoUrl);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindView();
        StatusBarUtil.setTranslucent(this);
        GlideImgHelper.displayCommonImg(this, getIntent().getStringExtra("extra_logo_url"), headPortraitIv);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_head_img;
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.change_head_portrait_tv) {
            //跳转到选择头像页面
            getPhoto();
        }
    }

    /**
     * Asks the presenter for storage permission; the picker opens only in onGranted, and a denial
     * just shows a toast.
     */
    private void getPhoto() {
        mPresenter.requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Exactly one image can be picked, and files over 10,485,760 bytes (10 × 1024 ×
                // 1024) are filtered out.
                PictureSelector.create(HeadImgActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(1)
                        .setMinSelectNum(1)
                        .setFilterMaxFileSize(10485760L)//10MB
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Min and max selection are both 1, so index 0 is the only picked
                                // item.
                                String realPath = result.get(0).getRealPath();

                                //裁剪
                                Uri cropImgUri = Uri.fromFile(new File(DirUtils.getPicDir(), new SimpleDateFormat("MM_dd_HH_mm_ss").format(new Date()) + ".jpg"));
                                // Cropping is fixed to a 1:1 ratio, and UCrop reports back to this
                                // activity with UCrop.REQUEST_CROP.
                                UCrop.of(UriUtils.file2Uri(new File(realPath)), cropImgUri)
                                        .withAspectRatio(1, 1)
                                        .start(HeadImgActivity.this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop or any other request code leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result intent is passed on unchanged to the caller.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            //成功获取头像信息
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Wires only the back and change-avatar views to onViewClicked.
     */
    private void bindView() {
        headPortraitIv = (ImageView) findViewById(R.id.head_portrait_iv);
        mBackIv = (View) findViewById(R.id.back_iv);
        mChangeHeadPortraitTv = (View) findViewById(R.id.change_head_portrait_tv);
        mBackIv.setOnClickListener(view -> onViewClicked(view));
        mChangeHeadPortraitTv.setOnClickListener(view -> onViewClicked(view));
    }

}
