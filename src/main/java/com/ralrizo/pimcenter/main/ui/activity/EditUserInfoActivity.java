/*
 * Profile screen that shows the signed-in user's details and membership, and lets each field be
 * edited on its own. initData asks the presenter for the profile. onGetMyUserInfo stores it in
 * mUserInfoModel and fills the text views, and clicks are ignored until then. Each edit dialog
 * writes its result into that shared model and into its view, then passes the whole model to the
 * presenter to save. RxBus events either trigger a fresh profile fetch or replace the membership
 * model and redraw it, and both subscriptions are dropped in onDestroy.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.InputDialog;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectBottomDialog;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.UserInfoEvent;
import com.ralrizo.pimcenter.main.mvp.EditUserInfoPresenter;
import com.ralrizo.pimcenter.main.mvp.IEditUserInfoView;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;
import com.ralrizo.ppm.pay.ui.activity.MembershipActivity;
import com.jaeger.library.StatusBarUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditUserInfoActivity extends BaseMVPActivity<EditUserInfoPresenter> implements IEditUserInfoView {


    /**
     * Shared, mutable copy of the profile. Each edit changes it in place and passes the whole
     * object to the presenter, so a save carries every field edited so far, not only the one just
     * changed.
     */
    private UserInfoModel mUserInfoModel;
    private TextView sexTv;
    private TextView phoneTv;
    private ImageView headPortraitIv;
    private TextView accountTv;
    private TextView emailTv;
    private TextView nickTv;
    private TextView birthdayTv;
    private TextView companyTv;
    private TextView positionTv;
    private TextView memberTypeTv;
    private TextView expiryDateTv;
    private TextView memberCenterTv;
    private ArrayList<MemberPrivilegeModel> mPrivilegeModels;
    /**
     * Membership data drawn by refreshSpaceInfo. It is set from the launch arguments and replaced
     * whenever a UserSpaceModel is posted on RxBus.
     */
    private UserSpaceModel mSpaceModel;
    private LinearLayout linearLayoutHead, vipLayout;
    public SingleSelectDialog mSelectTypeDialog;


    /**
     * Launches only when both the privilege list and the space model are present. If either is
     * null it returns without starting the screen, so refreshSpaceInfo never gets a missing model
     * from this path.
     */
    public static void start(Context context, ArrayList<MemberPrivilegeModel> memberPrivilegeModels, UserSpaceModel spaceModel) {
        if (memberPrivilegeModels == null || spaceModel == null) return;
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra("extra_member_privilege", memberPrivilegeModels);
        intent.putExtra("extra_space_info", spaceModel);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Reads the same two keys that start puts into the intent.
        mPrivilegeModels = (ArrayList) savedInstanceState.getSerializable("extra_member_privilege");
        mSpaceModel = (UserSpaceModel) savedInstanceState.getSerializable("extra_space_info");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The UserInfoEvent's contents are not read; the event only triggers a new profile fetch,
        // whose result arrives in onGetMyUserInfo.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<UserInfoEvent>() {
            @Override
            public void onEvent(UserInfoEvent userInfoEvent) {
                mPresenter.getMyUserInfo();
            }
        });
        // A posted UserSpaceModel replaces the current one wholesale, and the membership rows are
        // redrawn from it at once.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<UserSpaceModel>() {
            @Override
            public void onEvent(UserSpaceModel userSpaceModel) {
                mSpaceModel = userSpaceModel;
                refreshSpaceInfo();
            }
        });
        mTitleBar.setLeftText(R.string.edit_info);
        linearLayoutHead = (LinearLayout) findViewById(R.id.head_portrait_layout);
        // The row layout and the avatar image inside it lead to the same click branch, so a tap
        // anywhere on the row opens the avatar screen.
        linearLayoutHead.setOnClickListener(this::onViewClicked);
        headPortraitIv = (ImageView) findViewById(R.id.head_portrait_iv);
        accountTv = (TextView) findViewById(R.id.account_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        emailTv = (TextView) findViewById(R.id.email_tv);
        nickTv = (TextView) findViewById(R.id.nick_name_tv);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        companyTv = (TextView) findViewById(R.id.company_tv);
        positionTv = (TextView) findViewById(R.id.position_tv);

        headPortraitIv.setOnClickListener(this::onViewClicked);
        accountTv.setOnClickListener(this::onViewClicked);
        nickTv.setOnClickListener(this::onViewClicked);
        sexTv.setOnClickListener(this::onViewClicked);
        birthdayTv.setOnClickListener(this::onViewClicked);
        companyTv.setOnClickListener(this::onViewClicked);
        positionTv.setOnClickListener(this::onViewClicked);
        memberTypeTv = (TextView) findViewById(R.id.member_type_tv);
        expiryDateTv = (TextView) findViewById(R.id.expiry_date_tv);
        memberCenterTv = (TextView) findViewById(R.id.member_center_tv);
        vipLayout = (LinearLayout) findViewById(R.id.vip_layout);
        vipLayout.setOnClickListener(this::onViewClicked);
        // Draws the membership rows once at setup from the launch model; later changes come
        // through the RxBus callback above.
        refreshSpaceInfo();

    }

    /**
     * The literal member type "nonMember" selects the not-a-member texts and leaves the expiry
     * view unchanged. Any other type shows the type label and the second dash-separated part of
     * the member date, so "A-B-C" shows as the expiry prefix followed by "B".
     */
    private void refreshSpaceInfo() {
        if (TextUtils.equals("nonMember", mSpaceModel.getMemberType())) {
            memberTypeTv.setText(getString(R.string.no_member_open_yet));
            memberCenterTv.setText(getString(R.string.open_immediately));
        } else {
            memberTypeTv.setText(mSpaceModel.getMemberTypeStr(this));
            expiryDateTv.setText(getResources().getString(R.string.expiry_date) + mSpaceModel.getMemberDate().split("-")[1]);
            memberCenterTv.setText(R.string.member_ship);
        }
    }

    @Override
    public void setStatusBar() {
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
    }


    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops the two RxBus callbacks from reaching the
        // presenter or the views of a destroyed screen.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        mPresenter.getMyUserInfo();
    }

    public void onViewClicked(View view) {
        // Clicks are dropped until the profile has loaded, because every branch except the
        // membership one reads or writes mUserInfoModel.
        if (mUserInfoModel == null) return;
        int i = view.getId();
        if (i == R.id.account_tv) {
            editAccount();


        } else if (i == R.id.birthday_tv) {
            editBirthday();


        } else if (i == R.id.company_tv) {
            editCompany();


        } else if (i == R.id.head_portrait_iv || i == R.id.head_portrait_layout) {
            HeadImgActivity.start(this, mUserInfoModel.getAvatar());


        } else if (i == R.id.nick_name_tv) {
            editNickName();


        } else if (i == R.id.position_tv) {
            editPosition();


        } else if (i == R.id.sex_tv) {
            editSex();


        } else if (i == R.id.vip_layout) {
            MembershipActivity.start(this, 0);
        }

    }

    private void selectVerifyType(String phone, String email) {
        // The dialog is built once, with the phone as its first choice and the email as its
        // second, and is reused on later calls. Arguments passed after the first call therefore
        // change nothing.
        if (mSelectTypeDialog == null) {
            List<CustomSelectModel> modelList = new ArrayList<>();
            CustomSelectModel selectModel = new CustomSelectModel(phone, false);
            modelList.add(selectModel);
            CustomSelectModel selectModel1 = new CustomSelectModel(email, false);
            modelList.add(selectModel1);
            mSelectTypeDialog = new SingleSelectDialog<>(this, modelList, new ISelectListener() {
                @Override
                public void onItemClick(int position, ISelectModel model) {
                    // Position 0 is the phone entry and selects phone verification; any other
                    // position selects email. The chosen entry's display text is passed along with
                    // the "account" target.
                    SafetyVerifyActivity.startFromUserInfo(model.getDisplayName(), "account", position == 0 ? "phone" : "email");
                }
            });
        }
        mSelectTypeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 is handled. The cropped image's URI is read
        // from the UCrop result data and turned into a local file.
        if (resultCode == RESULT_OK && requestCode == 0) {
            final Uri resultUri = UCrop.getOutput(data);

            File imgFile = UriUtils.uri2File(resultUri);
            mUserInfoModel.setAvatar("file://" + imgFile.getAbsolutePath());
            GlideImgHelper.displayPersonLogo(this, mUserInfoModel.getAvatar(), headPortraitIv, mUserInfoModel.getAccount());


            mPresenter.uploadHeadLogo(mUserInfoModel, imgFile);

        }
    }

    private void editAccount() {
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setTitleStr(getResources().getString(R.string.user_nick_name));
        inputDialog.setContentStr(accountTv.getText().toString());
        inputDialog.setInputType(2);
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String input) {
                // Account input is rejected with a toast when it is empty or when
                // DmsUtils.checkAccountLen fails. Only input that passes both checks updates the
                // view, the model and the server.
                if (StringUtils.isEmpty(input)) {
                    showToast(R.string.input_register_name);
                    return;
                }
                if (!DmsUtils.checkAccountLen(input)) {
                    showToast(R.string.input_name_limit);
                    return;
                }
                accountTv.setText(input);
                mUserInfoModel.setAccount(input);
                // Unlike the other fields, the account is saved through its own presenter call
                // that takes only the new value.
                mPresenter.updateAccount(input);
            }
        });
        inputDialog.show();


    }

    private void editNickName() {
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setTitleStr(getResources().getString(R.string.user_nick_name));
        inputDialog.setContentStr(nickTv.getText().toString());
        inputDialog.setInputType(2);
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String input) {
                // The nickname, company and position dialogs do no checks: any input, empty
                // included, is shown, stored in the model and saved with the whole profile.
                nickTv.setText(input);
                mUserInfoModel.setName(input);
                mPresenter.editUserInfo(mUserInfoModel);

            }
        });
        inputDialog.show();


    }

    private void editSex() {
        List<String> itemStringList = new ArrayList<>();
        itemStringList.add(getResources().getString(R.string.user_sex_male));
        itemStringList.add(getResources().getString(R.string.user_sex_female));

        // The list holds the male label first and the female label second; the callback works from
        // the label text rather than the position.
        SingleSelectBottomDialog singleSelectBottomDialog = new SingleSelectBottomDialog(this, itemStringList, new SingleSelectBottomDialog.ISelectListener() {
            @Override
            public void onItemClick(int position, String itemString) {
                sexTv.setText(itemString);
                mUserInfoModel.setSexName(itemString);
                // The sex code comes from the chosen label: the male string gives 1 and anything
                // else gives 0. This matches how onGetMyUserInfo maps 1 and 0 back to labels.
                if (itemString.equalsIgnoreCase(getResources().getString(R.string.user_sex_male))) {
                    mUserInfoModel.setSex(1);
                } else {
                    mUserInfoModel.setSex(0);
                }
                mPresenter.editUserInfo(mUserInfoModel);


            }


        });
        singleSelectBottomDialog.show();


    }

    private void editBirthday() {
        // Today's date is formatted as yyyy-MM-dd so that it can be parsed back below as a day
        // boundary for the picker's upper limit.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date(TimeUtils.getNowMills());
        String nowString = simpleDateFormat.format(nowDate);


        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        // The picked instant is reduced to a yyyy-MM-dd string, which is written
                        // to the view and to the model before the whole profile is saved.
                        Date date = new Date(millseconds);
                        String datetime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        birthdayTv.setText(datetime);
                        mUserInfoModel.setBirthday(datetime);
                        mPresenter.editUserInfo(mUserInfoModel);


                    }
                })
                .setCancelStringId(getResources().getString(R.string.cancel))
                .setSureStringId(getResources().getString(R.string.confirm))
                .setTitleStringId(getResources().getString(R.string.select))
                .setYearText(" ")
                .setMonthText(" ")
                .setDayText(" ")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setMinMillseconds(TimeUtils.getMillis("1970-01-01", new SimpleDateFormat("yyyy-MM-dd"), 0L, 24 * 60 * 60 * 1000))
                .setMaxMillseconds(TimeUtils.getMillis(nowString, new SimpleDateFormat("yyyy-MM-dd"), 0L, 24 * 60 * 60 * 1000))
                .setThemeColor(getResources().getColor(R.color.base_blue_first))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.base_blue_first))
                .setWheelItemTextSize(14)
                .build();


        mDialogYearMonthDay.show(getSupportFragmentManager(), "YEAR_MONTH_DAY");


    }

    private void editCompany() {
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setTitleStr(getResources().getString(R.string.user_company));
        inputDialog.setContentStr(companyTv.getText().toString());
        inputDialog.setInputType(3);
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String input) {
                companyTv.setText(input);
                mUserInfoModel.setDept(input);
                mPresenter.editUserInfo(mUserInfoModel);

            }

        });
        inputDialog.show();


    }

    private void editPosition() {

        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setTitleStr(getResources().getString(R.string.user_position));
        inputDialog.setContentStr(positionTv.getText().toString());
        inputDialog.setInputType(4);
        inputDialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String input) {
                positionTv.setText(input);
                mUserInfoModel.setPosition(input);
                mPresenter.editUserInfo(mUserInfoModel);

            }
        });
        inputDialog.show();

    }

    @Override
    public void onGetMyUserInfo(UserInfoModel userInfoModel) {
        // This is the only place mUserInfoModel is set in this class, and setting it is what makes
        // onViewClicked start handling taps.
        mUserInfoModel = userInfoModel;
        GlideImgHelper.displayPersonLogo(this, mUserInfoModel.getAvatar(), headPortraitIv, null);
        accountTv.setText(userInfoModel.getAccount());
        // An empty phone or email leaves whatever text those views already hold instead of
        // clearing them.
        if (!StringUtils.isEmpty(userInfoModel.getPhone())) {
            phoneTv.setText(userInfoModel.getPhone());
        }
        if (!StringUtils.isEmpty(userInfoModel.getEmail())) {
            emailTv.setText(userInfoModel.getEmail());
        }
        nickTv.setText(userInfoModel.getName());
        // Sex 1 shows the male label and 0 the female one; any other value leaves the sex view as
        // it was.
        if (userInfoModel.getSex() == 1) {
            sexTv.setText(getResources().getString(R.string.user_sex_male));
        }
        if (userInfoModel.getSex() == 0) {
            sexTv.setText(getResources().getString(R.string.user_sex_female));
        }

        // Birthday, department and position are copied as stored, so a birthday saved by
        // editBirthday comes back in the same yyyy-MM-dd form.
        birthdayTv.setText(userInfoModel.getBirthday());
        companyTv.setText(userInfoModel.getDept());
        positionTv.setText(userInfoModel.getPosition());


    }


}
