/*
 * Shows the user's cloud projects in a pull-to-refresh list and sends taps to the project file,
 * search, transfer, scan and add-project screens. The list is filled only through the presenter's
 * queryProject(""), whose result arrives in onGetProjectSuccess. That query runs on lazy load, on
 * pull-to-refresh when logged in, after onUpdateProjectSuccess and on each ProjectUpdateEvent from
 * RxBus. Adding a project is gated by a VIP check: the add button asks mCheckVipPresent, and its
 * answer comes back through getVipStatus. The RxBus subscription made in initView is removed in
 * onDestroyView.
 */
package com.ralrizo.ppm.cloudpage.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectUpdateEvent;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.mvp.CloudProjectPresent;
import com.ralrizo.ppm.cloudpage.mvp.ICloudProjectView;
import com.ralrizo.ppm.cloudpage.ui.activity.AddOrUpdateProjectActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectFileActivity;
import com.ralrizo.ppm.cloudpage.ui.activity.SearchProjectActivity;
import com.ralrizo.ppm.cloudpage.ui.adapter.CloudProjectAdapter;
import com.ralrizo.ppm.pay.mvp.CheckVipPresent;
import com.ralrizo.ppm.pay.mvp.CheckVipView;
import com.ralrizo.ppm.transfer.ui.activity.FileTransferActivity;

import java.util.List;

/**
 * 云盘页面
 */
public class CloudFragment extends BaseMVPFragment<CloudProjectPresent> implements ICloudProjectView, CheckVipView {

    protected TextView titleTv;
    protected ImageView searchIv;
    protected RecyclerView dataRv;
    protected SwipeRefreshLayout refreshLayout;
    private CloudProjectAdapter mAdapter;
    /**
     * Second presenter, used only for the VIP gate on adding a project; the add-button handler and
     * getVipStatus both call it, and this class never assigns it.
     */
    @PresenterVariable
    private CheckVipPresent mCheckVipPresent;

    /**
     * @return 布局
     */
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_cloud;
    }

    /**
     * 绑定视图
     *
     * @param view
     */
    private void bindView(View view) {
        titleTv = view.findViewById(R.id.title_tv);
        searchIv = view.findViewById(R.id.search_iv);
        // The add button does not open the add screen itself; it starts the VIP check, and the
        // screen is opened later from getVipStatus.
        view.findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckVipPresent.checkIsVip();
            }
        });
        dataRv = view.findViewById(R.id.data_rv);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        titleTv.setText(getResources().getString(R.string.cloud));
        // initView passes mRootView in as view, so lookups through either reach the same layout.
        mRootView.findViewById(R.id.download_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(FileTransferActivity.class);
            }
        });
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(SearchProjectActivity.class);
            }
        });
        mRootView.findViewById(R.id.scan_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScan(getActivity());
            }
        });
    }

    /**
     * 初始化View控件
     *
     * @param savedInstanceState
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        bindView(mRootView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once rather than when the query finishes; the list
                // changes later, when onGetProjectSuccess runs. A logged-out user gets no request,
                // so the current list stays.
                refreshLayout.setRefreshing(false);
                if (SharedPrefUtils.getHasLogin()) {
                    mPresenter.queryProject("");
                }
            }
        });
        mAdapter = new CloudProjectAdapter();
        // The empty layout shows whenever the adapter holds no items, both before the first result
        // and after an empty one.
        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_no_project, null));
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CloudProjectModel item = mAdapter.getItem(position);
                int viewId = view.getId();
                // Child taps are matched by view id to the edit or quit dialog in the presenter;
                // taps on any other child view are ignored.
                if (viewId == R.id.project_edit_iv) {
                    mPresenter.editProjectDialog(item);
                } else if (viewId == R.id.project_out_tv) {
                    mPresenter.quitProjectDialog(item);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CloudProjectModel item = mAdapter.getItem(position);
                // A status of 0 blocks the project with a toast; any other status opens its file
                // list with the id, name and default flag.
                if (item.getStatus() == 0) {
                    ToastUtils.showShort(R.string.project_is_forbid);
                } else {
                    ProjectFileActivity.start(item.getId(), item.getProjectName(), item.getIsDefault());
                }
            }
        });
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets 10dp above it. The last row gets 70dp below it: with 5 items,
                // position 4 matches because 4 + 1 == 5. With a single item both offsets apply to
                // that one row.
                if (dataRv.getChildAdapterPosition(view) == 0) {
                    outRect.top = SizeUtils.dp2px(10);
                }

                if (dataRv.getChildAdapterPosition(view) + 1 == mAdapter.getData().size()) {
                    outRect.bottom = SizeUtils.dp2px(70);
                }
            }
        });
        dataRv.setLayoutManager(new LinearLayoutManager(getContext()));
        dataRv.setAdapter(mAdapter);
        // Unlike pull-to-refresh, this reload on each ProjectUpdateEvent does not check the login
        // state.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<ProjectUpdateEvent>() {
            @Override
            public void onEvent(ProjectUpdateEvent projectUpdateEvent) {
                mPresenter.queryProject("");
            }
        });
    }

    /**
     * 初始化传递数据
     */
    @Override
    public void initVariables(Bundle arguments) {

    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops events from reaching the presenter or adapter once the
        // view is torn down.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 初始化业务逻辑数据
     */
    @Override
    public void initData() {

    }

    /**
     * 懒加载项目列表
     */
    @Override
    public void onLazyLoad() {
        // First load of the list, with no login check.
        mPresenter.queryProject("");
    }

    @Override
    public void onGetProjectSuccess(List<CloudProjectModel> data) {
        // Replaces the whole list with the presenter's result.
        mAdapter.setNewData(data);
    }

    @Override
    public void onUpdateProjectSuccess() {
        // After a project edit or quit succeeds, the list is fetched again so it shows the change.
        mPresenter.queryProject("");
    }

    @Override
    public void getVipStatus(boolean isVip) {
        // Non-VIP users never reach the add screen from here; the privilege type is queried
        // instead.
        if (isVip) {
            ActivityUtils.startActivity(AddOrUpdateProjectActivity.class);
        } else {
            mCheckVipPresent.queryPrivilegeType();
        }
    }
}
