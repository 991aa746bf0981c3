/*
 * Lists the account's logged-in devices and lets the user take one offline after confirming. The
 * presenter's getOnlineClient runs from initData and again on every onResume, and each result
 * arrives at getOnlineClientSuccess, which updates the count text and fills the list. Tapping a
 * row's offline button opens a confirm dialog; on confirm, the stored phone and email decide
 * whether SafetyVerifyActivity starts directly or a phone-or-email chooser is shown first.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.model.OnLineClientModel;
import com.ralrizo.pimcenter.main.mvp.OnLineClientPresenter;
import com.ralrizo.pimcenter.main.mvp.OnlineClientView;
import com.ralrizo.pimcenter.main.ui.adapter.OnlineDeviceAdapter;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginDevicesActivity extends BaseMVPActivity<OnLineClientPresenter> implements OnlineClientView {

    TextView devicesTv;
    RecyclerView devicesRv;
    OnlineDeviceAdapter mAdapter;
    public SingleSelectDialog mSelectTypeDialog;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_devices;
    }

    @Override
    public void initVariables(Bundle b) {
    }

    @Override
    public void initView(Bundle b) {
        mTitleBar.setLeftText(R.string.login_facility_management);
        devicesTv = findViewById(R.id.has_login_devices_tv);
        devicesRv = findViewById(R.id.has_login_devices_rv);
    }

    /**
     * Title bar and status bar get the same page gray so the top of the screen reads as one block.
     */
    @Override
    public void setStatusBar() {
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
    }

    @Override
    public void initData() {
        mPresenter.getOnlineClient();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every return to the screen, for example after a verification screen closes,
        // so the list and count follow the current server data.
        mPresenter.getOnlineClient();
    }


    @Override
    public void getOnlineClientSuccess(List<OnLineClientModel> data) {
        // The count comes from data.size(); three entries put 3 into the formatted string.
        String devicesStr = String.format(getResources().getString(R.string.has_login_devices_num), data.size());
        devicesTv.setText(devicesStr);

        // The first result sets up the layout manager, empty view, click handling and initial
        // items; later results replace the items through setNewData instead of building a new
        // adapter.
        if (mAdapter == null) {
            devicesRv.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new OnlineDeviceAdapter();
            mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_no_data, null));
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    OnLineClientModel model = mAdapter.getItem(position);
                    // Among child views, only the offline button reacts.
                    if (view.getId() == R.id.online_devices_out_tv) {
                        offLineClientDialog(model);
                    }
                }
            });
            mAdapter.addData(data);
        } else {
            mAdapter.setNewData(data);
        }
        devicesRv.setAdapter(mAdapter);
    }

    public void offLineClientDialog(OnLineClientModel model) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleStr(R.string.sure_to_offline_client_title);
        String content = StringUtils.format(getString(R.string.sure_to_offline_client_desc), model.getLoginInfo().getBrowser());
        dialog.setContentStr(content);
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                String phone = SPUtils.getInstance().getString("current_user_phone");
                String email = SPUtils.getInstance().getString("current_user_email");

                // Only a phone starts verification by phone, only an email starts it by email,
                // both present shows the chooser, and neither present does nothing.
                if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(email)) {
                    if (!StringUtils.isEmpty(phone)) {
                        SafetyVerifyActivity.start(model.getLoginInfo().getId(), phone, "device_offline", "phone");
                    }
                    if (!StringUtils.isEmpty(email)) {
                        SafetyVerifyActivity.start(model.getLoginInfo().getId(), email, "device_offline", "email");
                    }
                } else {
                    selectVerifyType(model, phone, email);
                }
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the chooser on each call, listing the phone first and the email second.
     */
    private void selectVerifyType(OnLineClientModel model, String phone, String email) {
        // Rebuilt on each call so the selection targets the device that was just chosen
        List<CustomSelectModel> list = new ArrayList<>();
        list.add(new CustomSelectModel(phone, false));
        list.add(new CustomSelectModel(email, false));
        mSelectTypeDialog = new SingleSelectDialog(this, list, new ISelectListener() {
            @Override
            public void onItemClick(int position, ISelectModel selectModel) {
                // Position 0 maps to "phone" and 1 to "email", matching the list order; the chosen
                // display text is passed as the contact along with the device id.
                SafetyVerifyActivity.start(model.getLoginInfo().getId(), selectModel.getDisplayName(), "device_offline", position == 0 ? "phone" : "email");
            }
        });
        mSelectTypeDialog.show();
    }
}
