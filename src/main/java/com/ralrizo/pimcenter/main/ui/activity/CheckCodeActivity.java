/*
 * Screen that asks for an extraction code before a shared link can be opened. start routes here
 * with a link id and a project id as string extras, and initData injects them into the fields. It
 * then asks the presenter for the sharer's name and the link's validity, which come back through
 * onGetLinkCheckInfo. Tapping the button sends the typed code to the presenter, and its success
 * callback opens the shared file list for this link and closes the screen.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.model.CheckInfoModel;
import com.ralrizo.pimcenter.main.mvp.CheckCodeP;
import com.ralrizo.pimcenter.main.mvp.CheckCodeV;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;

@Route(path = "/app/CheckCodeActivity")
public class CheckCodeActivity extends BaseMVPActivity<CheckCodeP> implements CheckCodeV {
    private Button checkCodeBtn;
    private EditText linkCodeEt;
    private ImageView userLogoIv;
    private TextView nickNameTv;
    private TextView memberTypeTv;
    private TextView endTimeTv;
    private UserModel mUser;
    /**
     * Filled by ARouter injection from the extra of the same name, and null until initData has
     * called inject.
     */
    @Autowired(name = "extra_linkId")
    String linkId;
    @Autowired(name = "extra_projectId")
    String projectId;

    public static void start(String linkId, String projectId) {
        ARouter.getInstance().build("/app/CheckCodeActivity")
                .withString("extra_linkId", linkId)
                .withString("extra_projectId", projectId)
                .navigation();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_check_extracted_code;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindView();
        mTitleBar.setLeftText(R.string.title_link_code);
    }

    @Override
    public void initData() {
        // Injection has to come before the presenter call, because linkId is still null until
        // inject has run.
        ARouter.getInstance().inject(this);
        mPresenter.getLinkCodeInfo(linkId);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.get_link_code_btn) {
            // An empty code shows a prompt and sends no request; StringUtils.isEmpty only tests
            // for null or zero length, so text made only of spaces is still sent.
            if (StringUtils.isEmpty(linkCodeEt.getText().toString())) {
                ToastUtils.showShort(getString(R.string.please_input_link_code));
                return;
            }

            mPresenter.checkExtractedCodeApp(linkId, linkCodeEt.getText().toString());
        }
    }

    @Override
    public void onGetLinkCheckInfo(CheckInfoModel checkInfoModel) {
        if (checkInfoModel != null) {
            nickNameTv.setText(checkInfoModel.getUserName() + " " + getString(R.string.someone_share_file));
            // A time equal to the localized "forever" string is shown as it is; any other value,
            // for example "7", is shown as "7", a space and the day-suffix string.
            if (checkInfoModel.getTime().equalsIgnoreCase(getString(R.string.valid_forever_day))) {
                endTimeTv.setText(checkInfoModel.getTime());
            } else {
                endTimeTv.setText(checkInfoModel.getTime() + " " + getString(R.string.validity_day_desc));
            }
        }
    }

    @Override
    public void onGetCheckSuccess() {
        ShareModel shareModel = new ShareModel();
        // The model carries the project and link ids taken from the launch extras, so the file
        // list opens the same link whose code was just checked.
        shareModel.setFkProjectId(projectId);
        shareModel.setId(linkId);
        shareModel.setFileName(getString(R.string.share_link));
        ShareFileListActivity.start(shareModel, 1);
        // Finishing removes the code screen, so going back from the file list does not land on it
        // again.
        finish();
    }

    private void bindView() {
        userLogoIv = (ImageView) findViewById(R.id.user_logo_iv);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        memberTypeTv = (TextView) findViewById(R.id.member_type_tv);
        endTimeTv = (TextView) findViewById(R.id.code_end_time_tv);
        checkCodeBtn = (Button) findViewById(R.id.get_link_code_btn);
        linkCodeEt = (EditText) findViewById(R.id.link_code_et);
        checkCodeBtn.setOnClickListener(this::onViewClicked);
    }
}
