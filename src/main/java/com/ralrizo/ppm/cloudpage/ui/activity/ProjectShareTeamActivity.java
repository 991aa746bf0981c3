/*
 * Lets the user pick team members and share a project's files and directories with them. Routing
 * extras are injected in initData, and then the presenter loads the members. Every click handler
 * returns early until onGetDataSuccess builds the adapter. Item taps, select-all and the
 * selected-members dialog all change selection flags on the adapter's RecordsModel items, then
 * refresh the counter badge. Confirm turns the selection into comma-joined id and id:state strings
 * for generateLink, and shareSuccess posts a refresh event and closes the screen.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.mvp.IProjectShareTeamView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectShareTeamPresent;
import com.ralrizo.ppm.cloudpage.ui.adapter.MyShareTeamAdapter;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.ui.view.SelectedTeamMemberDialog;

import java.util.List;

@Route(path ="/ppm/ProjectShareTeamActivity")
public class ProjectShareTeamActivity extends BaseMVPActivity<MyProjectShareTeamPresent> implements IProjectShareTeamView  {

    protected RecyclerView dataRv;
    protected SwipeRefreshLayout refreshLayout;
    private TextView selectAllTv;
    private MyShareTeamAdapter mAdapter;
    private TextView watchSelectedTv;
    private TextView confirmTv;
    private TextView teamMemberNumTv;
    private TextView selectNumTv;

    /**
     * The four routing fields stay null until ARouter injection in initData copies the extras with
     * these keys, which are the keys that start writes.
     */
    @Autowired(name = "extra_project_ID")
    String projectId;
    @Autowired(name = "extra_file_ID")
    String fileIds;
    @Autowired(name = "extra_dir_ID")
    String dirIds;
    @Autowired(name = "extra_file_name")
    String fileName;

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_add;
    }
    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    public static void start(String projectId,String fileIds,String dirIds,String fileName) {
        ARouter.getInstance().build("/ppm/ProjectShareTeamActivity")
                .withString("extra_project_ID", projectId)
                .withString("extra_file_ID", fileIds)
                .withString("extra_dir_ID", dirIds)
                .withString("extra_file_name", fileName)
                .navigation();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dataRv = (RecyclerView) findViewById(R.id.data_rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        mTitleBar.setTitle(R.string.share_with_your_friends);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once because the reload result comes back through
                // onGetDataSuccess, which rebuilds the adapter and list.
                refreshLayout.setRefreshing(false);
                mPresenter.membersForShare();
            }
        });
        selectAllTv= (TextView) findViewById(R.id.title_select_all_tv);
        confirmTv= (TextView) findViewById(R.id.confirm_tv);
        watchSelectedTv= (TextView) findViewById(R.id.watch_selected_tv);
        watchSelectedTv.setOnClickListener(this::onViewClicked);
        teamMemberNumTv= (TextView) findViewById(R.id.select_team_left_tv);
        selectNumTv= (TextView) findViewById(R.id.select_num_tv);
        selectAllTv.setOnClickListener(this::onViewClicked);
        confirmTv.setOnClickListener(this::onViewClicked);
        watchSelectedTv.setOnClickListener(this::onViewClicked);


    }

    @Override
    public void initData() {
        // Injection fills projectId, fileIds, dirIds and fileName, which confirm later hands to
        // generateLink.
        ARouter.getInstance().inject(this);
        mPresenter.membersForShare();
    }

    /**
     * A single handler serves all three buttons, told apart by view id. Before the member list has
     * loaded, mAdapter is null and every click is ignored.
     */
    public void onViewClicked(View view) {
        if (mAdapter == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.title_select_all_tv) {
            // The adapter's current state picks the direction. When all items are selected the tap
            // clears them, otherwise it selects every item, and the label switches to offer the
            // opposite action.
            if(mAdapter.isAllSelect()){
                mAdapter.unSelectAll();
                selectAllTv.setText(R.string.select_all);
            }else {
                mAdapter.selectAll();
                selectAllTv.setText(R.string.un_select_all);
            }
            mAdapter.notifyDataSetChanged();
            setSelectedNum();
        } else if (id == R.id.confirm_tv) {
            confirm();
        } else if (id == R.id.watch_selected_tv) {
            List<RecordsModel> datas=mAdapter.getSelectData();
            if(!ObjectUtils.isEmpty(datas)){
                // The dialog is only shown when something is selected. Each callback redraws the
                // list and counter so they match any changes made in the dialog, and confirming
                // there runs the same confirm path as the screen's button.
                SelectedTeamMemberDialog dialog=new SelectedTeamMemberDialog(datas, new SelectedTeamMemberDialog.SelectChangeListener() {
                    @Override
                    public void onSelectChange(RecordsModel model) {
                        mAdapter.notifyDataSetChanged();
                        setSelectedNum();
                    }
                }, new SelectedTeamMemberDialog.ConfirmLister() {
                    @Override
                    public void onConfirm() {
                        setSelectedNum();
                        confirm();
                    }
                }, new SelectedTeamMemberDialog.CancelLister() {
                    @Override
                    public void onCancel() {
                        mAdapter.notifyDataSetChanged();
                        setSelectedNum();
                    }
                });
                dialog.show(getSupportFragmentManager(),"select_member");
            }
        }
    }

    /**
     * For members 7 and 9 with a stored down_state of 2, ids becomes "7,9" and state becomes
     * "7:2,9:2". Cutting the last character removes the trailing comma, which works because this
     * branch only runs for a non-empty selection.
     */
    private  void confirm(){
        List<RecordsModel> datas=mAdapter.getSelectData();
        if(!ObjectUtils.isEmpty(datas)){
            StringBuilder ids=new StringBuilder();
            for(RecordsModel recordsModel:datas){
                ids.append(recordsModel.getFkMemberId()).append(",");
            }
            // A value of 2 is used when nothing is stored, and the same state is paired with every
            // selected member.
            int downState =SPUtils.getInstance().getInt("down_state",2);
            StringBuilder state=new StringBuilder();
            for(RecordsModel recordsModel:datas){
                state.append(recordsModel.getFkMemberId()+":"+downState).append(",");
            }
            //分享时长
            int limit=SPUtils.getInstance().getInt("share_limit_time",30);
            // The share limit falls back to 30 when none is stored.
            mPresenter.generateLink(projectId,fileIds,dirIds,limit,1,fileName,ids.substring(0,ids.length()-1),state.substring(0,state.length()-1));
        }else {
            ToastUtils.showShort(R.string.select_team_member);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout when nothing is selected.
     */
    private void setSelectedNum(){
        if(ObjectUtils.isEmpty(mAdapter.getSelectData())){
            selectNumTv.setVisibility(View.INVISIBLE);
        }else {
            selectNumTv.setVisibility(View.VISIBLE);
            selectNumTv.setText(mAdapter.getSelectData().size()+"");
        }
    }


    @Override
    public void onGetDataSuccess(List<RecordsModel> mTeamData) {
        // A null list is shown as a count of 0.
        int num =mTeamData==null?0:mTeamData.size();
        teamMemberNumTv.setText(getResources().getString(R.string.select_team_member)+"("+num+")");
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is created on every successful load, so earlier selections are dropped.
        mAdapter = new MyShareTeamAdapter();
        // The item click listener checks this flag, and only toggles selection while it is set.
        mAdapter.setIsDelete(true);
        refreshLayout.setEnabled(false);    //禁用下拉刷新
        mAdapter.setEmptyView(R.layout.layout_no_data, dataRv);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel  model= mAdapter.getItem(position);
                if (mAdapter.isIsDelete()) {
                    model.setSelect(!model.isSelect());
                    mAdapter.notifyItemChanged(position);
                    setSelectedNum();
                    // The select-all label is re-synced after each single tap, so it reads
                    // "unselect all" exactly when every item is selected.
                    if(mAdapter.isAllSelect()){
                        selectAllTv.setText(R.string.un_select_all);
                    }else{
                        selectAllTv.setText(R.string.select_all);
                    }
                }
            }
        });
        mAdapter.setNewData(mTeamData);
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void shareSuccess() {
        // Posting the event lets subscribed file-list screens reload before this screen closes.
        RxBus.getDefault().post(new ProjectFileListRefreshEvent());
        finish();
    }
}
