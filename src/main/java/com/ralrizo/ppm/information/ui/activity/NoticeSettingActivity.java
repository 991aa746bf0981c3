/*
 * Shows the user's notification settings in four sections (system, file, project and team) and
 * lets each entry be toggled. initData sets the title and asks the presenter for the settings.
 * showNoticeSettingList hides each section whose list is null or empty, and builds a fresh adapter
 * per section. A row click flips the entry's flag and sends the update, and
 * updateNoticeSettingSuccess queries again, which rebuilds all four sections from the returned
 * data.
 */
package com.ralrizo.ppm.information.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.information.model.MessageSettingModel;
import com.ralrizo.ppm.information.mvp.INoticeSettingV;
import com.ralrizo.ppm.information.mvp.NoticeSettingP;
import com.ralrizo.ppm.information.ui.adapter.NoticeSettingAdapter;

public class NoticeSettingActivity extends BaseMVPActivity<NoticeSettingP> implements INoticeSettingV {
    private RecyclerView projectRv;
    private RecyclerView teamRv;
    private RecyclerView fileRv;
    private RecyclerView systemRv;
    /**
     * A new adapter is made for each section on every showNoticeSettingList call, so these fields
     * always point at the latest build.
     */
    private NoticeSettingAdapter mTeamAdapter;
    private NoticeSettingAdapter mProjectAdapter;
    private NoticeSettingAdapter mFileAdapter;
    private NoticeSettingAdapter mSystemAdapter;
    private TextView projectTv;
    private TextView teamTv;
    private TextView fileTv;
    private TextView systemTv;

    @Override
    public int getLayoutResID() {
        return R.layout.act_notice_setting;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only lookups happen here; layout managers and adapters are attached when the settings
        // arrive.
        this.systemRv=findViewById(R.id.system_rv);
        this.fileRv=findViewById(R.id.file_rv);
        this.projectRv=findViewById(R.id.project_rv);
        this.teamRv=findViewById(R.id.team_rv);
        this.systemTv=findViewById(R.id.system_title_tv);
        this.fileTv=findViewById(R.id.file_title_tv);
        this.projectTv=findViewById(R.id.project_title_tv);
        this.teamTv=findViewById(R.id.team_title_tv);
    }

    @Override
    public void initData() {
        mTitleBar.setTitle(R.string.message_setting);
        // The result comes back through showNoticeSettingList.
        mPresenter.queryNoticeSettingList();
    }

    @Override
    public void showNoticeSettingList(MessageSettingModel mMessageSettingModel) {
        // These are set on every call, so each refresh replaces the previous layout managers.
        systemRv.setLayoutManager(new LinearLayoutManager(this));
        fileRv.setLayoutManager(new LinearLayoutManager(this));
        projectRv.setLayoutManager(new LinearLayoutManager(this));
        teamRv.setLayoutManager(new LinearLayoutManager(this));
        // The else branches are needed so that a section hidden by an earlier result reappears
        // once it has items.
        if(mMessageSettingModel.getSystem()==null||mMessageSettingModel.getSystem().size()==0){
            systemTv.setVisibility(View.GONE);
            systemRv.setVisibility(View.GONE);
        }else{
            systemTv.setVisibility(View.VISIBLE);
            systemRv.setVisibility(View.VISIBLE);
        }
        if(mMessageSettingModel.getFile()==null||mMessageSettingModel.getFile().size()==0){
            fileTv.setVisibility(View.GONE);
            fileRv.setVisibility(View.GONE);
        }else{
            fileTv.setVisibility(View.VISIBLE);
            fileRv.setVisibility(View.VISIBLE);
        }
        if(mMessageSettingModel.getProject()==null||mMessageSettingModel.getProject().size()==0){
            projectTv.setVisibility(View.GONE);
            projectRv.setVisibility(View.GONE);
        }else{
            projectTv.setVisibility(View.VISIBLE);
            projectRv.setVisibility(View.VISIBLE);
        }
        if(mMessageSettingModel.getTeam()==null||mMessageSettingModel.getTeam().size()==0){
            teamTv.setVisibility(View.GONE);
            teamRv.setVisibility(View.GONE);
        }else{
            teamTv.setVisibility(View.VISIBLE);
            teamRv.setVisibility(View.VISIBLE);
        }
        mTeamAdapter = new NoticeSettingAdapter();
        mTeamAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The flag is set to the opposite of the row checkbox's current state: a checked box
            // gives setMessageContent(false), an unchecked one gives true.
            CheckBox checkBox=view.findViewById(R.id.checkbox_notice_setting);
            MessageSettingModel.SettingModel dataBean = (MessageSettingModel.SettingModel) adapter.getItem(position);
                if(checkBox.isChecked()){
                    dataBean.setMessageContent(false);
                }else{
                    dataBean.setMessageContent(true);
                }
                // The bean is changed in place before the request; the list is redrawn only after
                // a successful update triggers a new query.
                mPresenter.updateNoticeSettingList(dataBean);
        });
        mTeamAdapter.setNewData(mMessageSettingModel.getTeam());
        teamRv.setAdapter(mTeamAdapter);


        mProjectAdapter = new NoticeSettingAdapter();
        // Same toggle-and-update handling as the team section.
        mProjectAdapter.setOnItemClickListener((adapter, view, position) -> {
            CheckBox checkBox=view.findViewById(R.id.checkbox_notice_setting);
            MessageSettingModel.SettingModel dataBean = (MessageSettingModel.SettingModel) adapter.getItem(position);
            if(checkBox.isChecked()){
                dataBean.setMessageContent(false);
            }else{
                dataBean.setMessageContent(true);
            }
            mPresenter.updateNoticeSettingList(dataBean);
        });
        mProjectAdapter.setNewData(mMessageSettingModel.getProject());
        projectRv.setAdapter(mProjectAdapter);

        mFileAdapter = new NoticeSettingAdapter();
        // Same toggle-and-update handling as the team section.
        mFileAdapter.setOnItemClickListener((adapter, view, position) -> {
            CheckBox checkBox=view.findViewById(R.id.checkbox_notice_setting);
            MessageSettingModel.SettingModel dataBean =(MessageSettingModel.SettingModel) adapter.getItem(position);
            if(checkBox.isChecked()){
                dataBean.setMessageContent(false);
            }else{
                dataBean.setMessageContent(true);
            }
            mPresenter.updateNoticeSettingList(dataBean);
        });
        mFileAdapter.setNewData(mMessageSettingModel.getFile());
        fileRv.setAdapter(mFileAdapter);

        mSystemAdapter = new NoticeSettingAdapter();
        // Same toggle-and-update handling as the team section.
        mSystemAdapter.setOnItemClickListener((adapter, view, position) -> {
            CheckBox checkBox=view.findViewById(R.id.checkbox_notice_setting);
            MessageSettingModel.SettingModel dataBean = (MessageSettingModel.SettingModel) adapter.getItem(position);
            if(checkBox.isChecked()){
                dataBean.setMessageContent(false);
            }else{
                dataBean.setMessageContent(true);
            }
            mPresenter.updateNoticeSettingList(dataBean);
        });
        mSystemAdapter.setNewData(mMessageSettingModel.getSystem());
        systemRv.setAdapter(mSystemAdapter);
    }

    /**
     * This screen reads no extras, so there is nothing to prepare.
     */
    @Override
    public void initVariables(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void updateNoticeSettingSuccess() {
        // Querying again redraws every section from the returned settings, so the checkboxes show
        // the result of the update.
        mPresenter.queryNoticeSettingList();
    }
}
