/*
 * Lets the user look up a person by mobile number, invite them, and open their member detail. A
 * search action on the keyboard checks the number and asks the presenter to query it.
 * searchByPhoneSuccess shows the result card with its invite button, and inviteSuccess then hides
 * that button and makes the card itself clickable. The found person and the member id returned by
 * the invite are kept in fields, so a card click builds its detail record from whichever search
 * and invite came last.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyInviteV;
import com.ralrizo.ppm.team.mvp.MyInviteP;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 搜索手机人员
 */
public class SearchPeopleByPhoneActivity extends BaseMVPActivity<MyInviteP> implements IMyInviteV {
  TextView name;
  TextView phone;
  TextView invitedTv;
  LinearLayout invitedLl;
  TextView cancelTv;
  EditText keywordsEt;
  ImageView logoIv;

  /**
   * Person from the most recent successful search; the invite and card click handlers both read
   * from it.
   */
  UserInfoModel infoModel;
  /**
   * Member id returned by the last successful invite; cleared on every new search and used as the
   * record id for unregistered people.
   */
  String unRegisterId;

  @Override
  public int getLayoutResID() {
    return R.layout.activity_invite;
  }

  @Override
  public void initData() {

  }

  @Override
  public void initVariables(Bundle bundle) {

  }

  @Override
  public void initView(Bundle bundle) {
    name = (TextView) findViewById(R.id.name);
    phone = (TextView) findViewById(R.id.phone);
    invitedTv = (TextView) findViewById(R.id.invited);
    invitedLl = (LinearLayout) findViewById(R.id.invited_ll);
    invitedTv.setOnClickListener(this::onViewClicked);
    cancelTv = (TextView) findViewById(R.id.cancel_tv);
    keywordsEt = (EditText) findViewById(R.id.keywords_et);
    logoIv = (ImageView) findViewById(R.id.user_logo_iv);
    cancelTv.setOnClickListener(this::onViewClicked);
    // Only the search IME action triggers a lookup; returning false leaves the action unconsumed,
    // so the editor's default handling still runs.
    keywordsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          searchData();
        }
        return false;
      }
    });
    keywordsEt.addTextChangedListener(new TextWatcher(){
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the field hides the previous result card, so an old person is not shown against
        // an empty query.
        if (TextUtils.isEmpty(s)) {
          invitedLl.setVisibility(View.GONE);
        }
      }
    });
  }

  private void searchData() {
    String phoneNumbers = keywordsEt.getText().toString();
    if (StringUtils.isEmpty(phoneNumbers)) {
      ToastUtils.showShort(R.string.input_phoneNumbers);
      return;
    }
    // Besides the library's built-in number segments, 179 is passed as an extra accepted leading
    // segment for the exact mobile check.
    List<String> prefix = new ArrayList<>();
    prefix.add("179");
    if (RegexUtils.isMobileExact(phoneNumbers, prefix)) {
      mPresenter.queryPeopleByPhone(phoneNumbers);
      closeKeyboard(keywordsEt);
    } else {
      ToastUtils.showShort(R.string.input_phoneNumbers_error);
    }
  }

  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.cancel_tv) {
      finish();
    } else if (id == R.id.invited) {
      // A null or empty id is sent as an empty string, so the presenter always receives a non-null
      // id argument.
      if (StringUtils.isEmpty(infoModel.getId())) {
        mPresenter.inviteMembers(infoModel.getPhone(),"");
      } else {
        mPresenter.inviteMembers(infoModel.getPhone(), infoModel.getId());
      }
    }else if(id == R.id.invited_ll){
      RecordsModel model = new RecordsModel();
      model.setAccount(infoModel.getAccount());
      model.setAvatar(infoModel.getAvatar());
      // The account text picks the branch: an account containing 未注册 becomes a status 2 record
      // keyed by the invite's member id with the phone as tphone; any other becomes status 1 with
      // the person's own id, uphone, email and sex, and an empty fkMemberId.
      if (infoModel.getAccount().contains("未注册")){
        model.setTstatus(2);
        model.setTphone(infoModel.getPhone());
        model.setId(unRegisterId);
      }else {
        model.setTstatus(1);
        model.setUphone(infoModel.getPhone());
        model.setId(infoModel.getId());
        model.setEmail(infoModel.getEmail());
        model.setFkMemberId("");
        model.setSex(infoModel.getSex());
      }
      // Opened with isFromInvite true, so the detail screen hides its remove action for this
      // record.
      TeamDetailActivity.start(model,true);
    }
  }


  @Override
  public void searchByPhoneSuccess(UserInfoModel infoModel) {
    // Each new result resets the card: the invite button shows again, the card click is removed
    // until the next invite succeeds, and the old invite id is dropped.
    invitedLl.setVisibility(View.VISIBLE);
    invitedTv.setVisibility(View.VISIBLE);
    invitedLl.setOnClickListener(null);
    unRegisterId = null;
    this.infoModel = infoModel;
    name.setText(infoModel.getAccount());
    phone.setText(infoModel.getPhone());
    // The avatar is only loaded when present; otherwise logoIv keeps whatever image it already
    // showed.
    if(!StringUtils.isEmpty(infoModel.getAvatar())){
      GlideImgHelper.displayPersonLogo(this, infoModel.getAvatar(), logoIv, null);
    }
  }

  @Override
  public void inviteSuccess(String memberId) {
    // Storing the id and enabling the card click here is what lets a freshly invited, unregistered
    // person be opened in detail.
    unRegisterId = memberId;
    invitedLl.setOnClickListener(this::onViewClicked);
    invitedTv.setVisibility(View.GONE);
    ToastUtils.showShort(R.string.invite_success);
  }
}
