/*
 * Collects user feedback as free text, an urgency level, an optional email and up to nine gallery
 * photos, then hands it to the presenter as a JSON parameter string plus a multipart body of
 * images. The photo grid and the picker share one list, mItemEntities, and the counter
 * mCameraFileNum: photos always sit at the front and the add-photo placeholder sits at the end
 * until the limit is reached. initView calls bindView first, so every view exists before the
 * adapter and listeners use it. Submitting disables the button, and only the failure callback
 * enables it again; success closes the screen.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrizo.base.baseproject.img.GlideEngine;
import com.ralrizo.base.baseproject.model.CameraFile;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.adapter.BaseMediaAdapter;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectBottomDialog;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.mvp.FeedbackP;
import com.ralrizo.pimcenter.main.mvp.FeedbackV;
import com.google.android.flexbox.FlexboxLayout;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Feed back
 */

public class FeedBackActivity extends BaseMVPActivity<FeedbackP> implements FeedbackV {

    /**
     * Upper limit on attached photos; addPhoto removes the add-photo placeholder once the count
     * reaches exactly this value.
     */
    private static final int MAX_CAMERA_FILE_NUM = 9;
    /**
     * Number of photo items now in mItemEntities; because photos come before the placeholder, it
     * is also the index where newly picked photos are inserted.
     */
    private int mCameraFileNum;

    private BaseMediaAdapter mMediaAdapter;
    /**
     * The add-photo placeholder handled in onItemClick.
     */
    private MultiItemEntity mAddPhotoItem = new MultiItemEntity() {
        @Override
        public int getItemType() {
            return BaseMediaAdapter.TYPE_ADD_PHOTO;
        }
    };

    private TextView mSubmitTv;
    private MultiItemEntity mAddVideoItem = new MultiItemEntity() {
        @Override
        public int getItemType() {
            return BaseMediaAdapter.TYPE_ADD_VIDEO;
        }
    };
    /**
     * Items shown by the media grid; the code changes this list directly and then calls
     * notifyDataSetChanged.
     */
    private List<MultiItemEntity> mItemEntities = new ArrayList<>();
    protected FlexboxLayout keywordsLayout;

    EditText feedbackEt;
    RecyclerView mediaRv;
    TextView titleTv;
    TextView cancelTv;
    EditText emailEt;
    TextView textViewCount;
    TextView levelTv;
    /**
     * Scratch list used in two places: addPhoto fills it with only the newly picked photos, and
     * submitData refills it with every photo in the grid; each clears it first.
     */
    ArrayList<CameraFile> cameraFiles = new ArrayList<>();
    /**
     * Content type given to every uploaded photo part, whatever the picked file's real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Keywords picked so far, each followed by a full-width comma, so the string always ends with
     * that separator unless it is empty.
     */
    String keywords = "";

    private void bindView() {
        keywordsLayout = findViewById(R.id.feedback_keywords_layout);
        List<String> keywordLists = new ArrayList<>();
        keywordLists.add(getResources().getString(R.string.get_support));
        keywordLists.add(getResources().getString(R.string.model_20M));
        keywordLists.add(getResources().getString(R.string.model_50M));
        keywordLists.add(getResources().getString(R.string.model_80M));
        keywordLists.add(getResources().getString(R.string.model_loading));
        keywordLists.add(getResources().getString(R.string.speed_problem));
        keywordLists.add(getResources().getString(R.string.format_unparse));
        keywordLists.add(getResources().getString(R.string.drawing_unopen));

        LayoutInflater inflater = LayoutInflater.from(this);
        for (String keyword : keywordLists) {
            View view = inflater.inflate(R.layout.item_search_history, keywordsLayout, false);
            TextView searchHistoryItemTv = view.findViewById(R.id.history_keywords_tv);
            searchHistoryItemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a keyword already chosen moves it to the end: with "A，B，" a tap on A
                    // first gives "B，" and then "B，A，".
                    if (keywords.contains(keyword)) {
                        //重复的话，先剔除已存在
                        keywords = keywords.replace(keyword + "\uFF0C", "");
                    }
                    keywords = keywords + keyword + "\uFF0C";
                    // Drops the trailing separator and replaces whatever the user typed, so "B，A，"
                    // becomes the field text "B，A".
                    feedbackEt.setText(keywords.substring(0, keywords.length() - 1));
                }
            });
            searchHistoryItemTv.setText(keyword);
            keywordsLayout.addView(searchHistoryItemTv);
        }
        // The keyword click listeners above read feedbackEt only when tapped, which happens after
        // this assignment.
        feedbackEt = (EditText) findViewById(R.id.feedback_et);
        mediaRv = (RecyclerView) findViewById(R.id.media_rv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        levelTv = (TextView) findViewById(R.id.level_tv);
        emailEt = (EditText) findViewById(R.id.feedback_email_et);
        textViewCount = (TextView) findViewById(R.id.textCounter);
        levelTv.setOnClickListener(this::onViewClicked);
        feedbackTitleTv = findViewById(R.id.feedback_title_tv);
        levelTitleTv = findViewById(R.id.feedback_level_title_tv);
        SpannableString feedbackTitle = new SpannableString(getString(R.string.feedback_title));
        // Colours only the first character of the title, from index 0 to 1, in the base red.
        feedbackTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_red)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackTitleTv.setText(feedbackTitle);
        SpannableString levelTitle = new SpannableString(getString(R.string.feedback_level_title));
        levelTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_red)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelTitleTv.setText(levelTitle);
        mSubmitTv = (TextView) findViewById(R.id.operate_submit);
        mSubmitTv.setOnClickListener(this::onViewClicked);
        // Submit starts disabled; the text watcher below enables it as soon as the feedback has at
        // least one character.
        mSubmitTv.setEnabled(false);
        cancelTv = (TextView) findViewById(R.id.feedback_cancel_tv);
        cancelTv.setOnClickListener(this::onViewClicked);
        feedbackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int feedbackInput = s.length();
                mSubmitTv.setEnabled(feedbackInput > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputLength = s.length();
                // Shows the length against 600, e.g. "42/600"; nothing here stops input beyond
                // 600.
                textViewCount.setText(inputLength + "/600");
            }
        });
    }

    TextView feedbackTitleTv;
    TextView levelTitleTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run first, because mediaRv and the other views used below are bound inside
        // bindView.
        bindView();
        // The grid starts with only the placeholder, so the first tap opens the picker.
        mItemEntities.add(mAddPhotoItem);
        mMediaAdapter = new BaseMediaAdapter(mItemEntities);
        mMediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            final public void onItemClick(BaseQuickAdapter adapter, View view,
                                          int position) {
                MultiItemEntity item = mMediaAdapter.getItem(position);
                int itemType = item.getItemType();
                if (itemType == BaseMediaAdapter.TYPE_ADD_PHOTO) {
                    // Asks only for the free slots, e.g. with four photos attached the picker
                    // allows up to five more.
                    addPhoto(MAX_CAMERA_FILE_NUM - mCameraFileNum);
                }
            }
        });

        mMediaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            final public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                               int position) {
                MultiItemEntity item = mMediaAdapter.getItem(position);
                // The item is removed before its type is checked. Only a photo lowers the
                // count and brings back the placeholder at the end of the list.
                mItemEntities.remove(item);

                int itemType = item.getItemType();
                if (itemType == BaseMediaAdapter.TYPE_CAMERA_FILE) {
                    mCameraFileNum--;
                    if (!mItemEntities.contains(mAddPhotoItem)) {
                        mItemEntities.add(mAddPhotoItem);
                    }
                }
                mMediaAdapter.notifyDataSetChanged();
            }
        });

        // Three-column grid; the decoration adds 8dp above every item from the second row on
        // (position above 2) and 8dp to the left of every item not in the first column. For
        // position 4 (second row, middle column) both offsets apply.
        mediaRv.setLayoutManager(new GridLayoutManager(this, 3));
        mediaRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition > 2) {
                    outRect.top = SizeUtils.dp2px(8);
                }
                if (childAdapterPosition % 3 > 0) {
                    outRect.left = SizeUtils.dp2px(8);
                }
            }
        });
        mediaRv.setAdapter(mMediaAdapter);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    /**
     * Click dispatcher shared by the submit, cancel and urgency views, told apart by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.operate_submit:
                // submitData runs only when every check in checkData passes; otherwise a toast
                // explains the first failed check.
                if (checkData()) {
                    submitData();
                }
                break;
            case R.id.feedback_cancel_tv:
                finish();
                break;
            case R.id.level_tv:
                List<String> stringList = new ArrayList<>();
                stringList.add(getResources().getString(R.string.feedback_level_high));
                stringList.add(getResources().getString(R.string.feedback_level_low));
                // Offers two urgency levels; the chosen text goes into levelTv, which checkData
                // requires to be non-empty and submitData sends as "emerg".
                SingleSelectBottomDialog categorySD = new SingleSelectBottomDialog(this, stringList,
                        new SingleSelectBottomDialog.ISelectListener() {
                            @Override
                            public void onItemClick(int position, String item) {
                                levelTv.setText(item);
                            }
                        });
                categorySD.show();
                break;
        }
    }

    /**
     * Opens the image gallery, capped at maxNum and needing at least one pick; files above 10 *
     * 1024 * 1024 = 10485760 bytes are filtered out.
     */
    public void addPhoto(int maxNum) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxNum)
                .setMinSelectNum(1)
                .setFilterMaxFileSize(10 * 1024 * 1024)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Returning here leaves the grid and the counter unchanged.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        cameraFiles.clear();
                        for (LocalMedia media : result) {
                            CameraFile cameraFile = new CameraFile();
                            cameraFile.setOriImg(media.getRealPath());
                            cameraFile.setClipImg(media.getRealPath());
                            cameraFiles.add(cameraFile);
                        }
                        // Inserting at the photo count keeps new photos ahead of the placeholder:
                        // with 2 photos (placeholder at index 2), picking 3 puts them at indexes 2
                        // to 4, moves the placeholder to index 5 and makes the count 5.
                        mItemEntities.addAll(mCameraFileNum, cameraFiles);
                        mCameraFileNum += cameraFiles.size();
                        // The placeholder is removed only on exact equality with the limit.
                        if (mCameraFileNum == MAX_CAMERA_FILE_NUM) {
                            mItemEntities.remove(mAddPhotoItem);
                        }
                        mMediaAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public void submitData() {
        // Stops repeat taps while the request runs; onFeedBackFailed is the only place here that
        // enables it again.
        mSubmitTv.setEnabled(false);
        cameraFiles.clear();
        // Photos are picked out by type, so the placeholder items are skipped.
        for (MultiItemEntity media : mItemEntities) {
            if (media instanceof CameraFile) {
                CameraFile cameraFile = (CameraFile) media;
                cameraFiles.add(cameraFile);
            }

        }
        /* 创建MultipartBody.Builder 并设置类型为MultipartBody.FORM*/
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!ObjectUtils.isEmpty(cameraFiles)) {
            for (int i = 0; i < cameraFiles.size(); i++) {
                // Uploads the clip path, which addPhoto sets to the same real path as the original
                // image.
                File files = new File(cameraFiles.get(i).getClipImg());
                /*为builder动态添加内容*/
                builder.addFormDataPart("multipartFiles", files.getName(),

                        RequestBody.create(MEDIA_TYPE_PNG, files));
            }
        } else {
            // With no photos, a single empty part is still sent under the same field name, with an
            // empty file name.
            builder.addFormDataPart("multipartFiles", "", RequestBody.create(MediaType.parse("application/octet-stream"),
                    new byte[]{}));
        }
        // Text fields go as one JSON string next to the multipart body; "type" is fixed to
        // "Android" and "c3" carries device info from DmsUtils.
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("emerg", levelTv.getText().toString());
        mapParam.put("feedback", feedbackEt.getText().toString());
        mapParam.put("email", emailEt.getText().toString());
        mapParam.put("c3", DmsUtils.getDeviceInfo());
        mapParam.put("type", "Android");
        mPresenter.feedBackProblemNew(GsonUtils.toJson(mapParam), builder.build());
    }


    /**
     * 检测数据
     */
    private boolean checkData() {
        // Email is optional and is checked for format only when something was entered.
        if (!StringUtils.isEmpty(emailEt.getText().toString())) {
            if (!RegexUtils.isEmail(emailEt.getText().toString())) {
                showToast(R.string.email_format);
                return false;
            }
        }
        if (TextUtils.isEmpty(feedbackEt.getText().toString())) {
            showToast(R.string.please_input);
            return false;
        }
        if (TextUtils.isEmpty(levelTv.getText().toString())) {
            showToast(R.string.select_urgency);
            return false;
        }
        // Runs after the emptiness check, so a one- or two-character feedback gets its own
        // message.
        if (feedbackEt.getText().toString().length() < 3) {

            showToast(R.string.please_input_more_feedback);
            return false;
        }

        return true;
    }

    @Override
    public void onFeedBackSuccess() {
        // Closes the screen once the presenter reports success.
        finish();
    }

    @Override
    public void onFeedBackFailed() {
        // Lets the user try again after a failed request.
        mSubmitTv.setEnabled(true);
    }

    @Override
    public int getLayoutResID() {
        // Layout inflated for this screen.
        return R.layout.act_feedback;
    }

}
