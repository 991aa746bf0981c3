/*
 * Hosts a three-page pager for a project's team: members, applications and application records.
 * Each page is a fragment created with the project id. The project id and the starting page are
 * injected in initVariables, while the project name and user role are kept in static fields set by
 * start. The title-bar actions change with the selected page. initData asks the presenter for the
 * ids of members already in the project, and the add action passes them on. A
 * TeamMemberRefreshEvent reloads those ids and refreshes the member page, and onDestroy removes
 * the subscription.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.base.baseproject.ui.widget.TitleBar;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectTeamView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectTeamPresent;
import com.ralrizo.ppm.cloudpage.ui.fragment.ProjectTeamMemberFragment;
import com.ralrizo.ppm.team.event.TeamMemberRefreshEvent;
import com.ralrizo.ppm.team.ui.activity.InviteApprovedOrClearActivity;
import com.ralrizo.ppm.team.ui.fragment.InvitationFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path ="/ppm/ProjectTeamActivity")
public class ProjectTeamActivity extends BaseMVPActivity<MyProjectTeamPresent> implements IMyProjectTeamView {

    protected SlidingTabLayout tabLayout;
    protected ViewPager pageVp;

    List<BaseFragment> mFragmentsList = null;

    private ProjectTeamMemberFragment mMemberFragment;
    private InvitationFragment mApplyFragment;
    private InvitationFragment mApproveFragment;

    @Autowired(name = "extra_project_ID")
    String mProjectId;
    /**
     * Stays null until getMyProjectMembersIdSuccess runs, so the add action passes whatever value
     * it holds at tap time.
     */
    ArrayList<String> mHasAddTeamMemberIds;
    @Autowired(name = "extra_index")
    int mIndex;

    /**
     * These static fields are shared by every instance. Each call to start overwrites them.
     */
    public static String MY_USER_ROLE;
    public static String PROJECT_NAME;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_base_data_type;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        ARouter.getInstance().inject(ProjectTeamActivity.this);

    }
    /**
     * Only the id and the page index travel as extras. The name and role are written to the static
     * fields after navigation is requested.
     */
    public static void start(String projectId,String projectName,String myUserRole,int index) {
        ARouter.getInstance().build("/ppm/ProjectTeamActivity")
                .withString("extra_project_ID", projectId)
                .withInt("extra_index", index)
                .navigation();
        PROJECT_NAME=projectName;
        MY_USER_ROLE=myUserRole;
    }
    private TitleBar.ImageAction mSearchAction = new TitleBar.ImageAction(R.drawable.ic_cloud_search) {
        @Override
        public void performAction(View view) {
            SearchProjectTeamActivity.start(mProjectId);
        }
    };

    private TitleBar.ImageAction mRemoveAction = new TitleBar.ImageAction(R.drawable.ic_team_remove) {
        @Override
        public void performAction(View view) {
            ProjectTeamRemoveActivity.start(mProjectId);
        }
    };

    private TitleBar.ImageAction mAddAction = new TitleBar.ImageAction(R.drawable.ic_team_add) {
        @Override
        public void performAction(View view) {
            ProjectTeamAddActivity.start(mProjectId,mHasAddTeamMemberIds);
        }
    };

    /**
     * Type 2 matches the type given to the fragment on page 1, and type 3 in the next action
     * matches page 2.
     */
    private TitleBar.ImageAction mApplyRecordAction = new TitleBar.ImageAction(R.drawable.ic_cloud_select) {
        @Override
        public void performAction(View view) {
            InviteApprovedOrClearActivity.start(2,mProjectId);
        }
    };

    private TitleBar.ImageAction mApproveRecordAction = new TitleBar.ImageAction(R.drawable.ic_cloud_select) {
        @Override
        public void performAction(View view) {
            InviteApprovedOrClearActivity.start(3,mProjectId);
        }
    };
    @Override
    public void initView(Bundle savedInstanceState) {

        // The subscription is keyed to this activity. Each event re-runs initData, which replaces
        // the stored member ids.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<TeamMemberRefreshEvent>() {
            @Override
            public void onEvent(TeamMemberRefreshEvent teamMemberRefreshEvent) {
                initData();
                if(mMemberFragment !=null) {
                    mMemberFragment.onRefreshData();
                }
            }
        });

        mTitleBar.setLeftText(R.string.project_team_title);
        mTitleBar.addAction(mSearchAction);
        mTitleBar.addAction(mRemoveAction);
        mTitleBar.addAction(mAddAction);

        tabLayout = (SlidingTabLayout) findViewById(R.id.data_tab);
        pageVp = (ViewPager) findViewById(R.id.page_vp);

        // The titles must follow the same order as the fragments added below, and the size check
        // requires the two counts to match.
        String[] titles = { getString(R.string.project_team_list),
                            getString(R.string.application_list_short),
                            getString(R.string.application_record_short)};

        mFragmentsList = new ArrayList<>();
        mMemberFragment = ProjectTeamMemberFragment.createInstance(mProjectId);
        mFragmentsList.add(mMemberFragment);

        mApplyFragment = InvitationFragment.createInstance(2, mProjectId);
        mFragmentsList.add(mApplyFragment);

        mApproveFragment = InvitationFragment.createInstance(3, mProjectId);
        mFragmentsList.add(mApproveFragment);

        if(mFragmentsList!=null&&mFragmentsList.size()==titles.length){
            //把页进行预缓存
            pageVp.setOffscreenPageLimit(titles.length);
            pageVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mFragmentsList.get(position);
                }

                @Override
                public int getCount() {
                    return mFragmentsList.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Object item = super.instantiateItem(container, position);
                    // A members page restored by the fragment manager replaces the new instance.
                    if (position == 0) {
                        // Later refresh events then reach the member fragment that is actually on
                        // screen.
                        mMemberFragment = (ProjectTeamMemberFragment) item;
                    }
                    return item;
                }
            });
            tabLayout.setViewPager(pageVp, titles);

            pageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // All actions are cleared first so that only the selected page's set remains.
                    // Page 0 gets search, remove and add, and pages 1 and 2 each get their own
                    // record action.
                    mTitleBar.removeAllActions();
                    if(position == 0) {
                        mTitleBar.addAction(mSearchAction);
                        mTitleBar.addAction(mRemoveAction);
                        mTitleBar.addAction(mAddAction);
                    }else if(position==1) {
                        mTitleBar.addAction(mApplyRecordAction);
                    }else if(position == 2) {
                        mTitleBar.addAction(mApproveRecordAction);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
            // Page 0 is already shown by default, so only a positive index needs a jump. ViewPager
            // clamps indexes past the last page.
            if(mIndex>0){
                pageVp.setCurrentItem(mIndex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later events from calling initData on a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The result arrives asynchronously in getMyProjectMembersIdSuccess.
        mPresenter.myProjectMembersIds(mProjectId);
    }

    /**
     * These callbacks are required by the view interface, and this screen does nothing in them.
     */
    @Override
    public void onGetDataFailed(boolean isRefresh) {

    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int refreshCount, List<ProjectTeamModel> list) {

    }

    @Override
    public void updateView() {

    }

    /**
     * 获取成员ids成功
     */
    @Override
    public void getMyProjectMembersIdSuccess(String[] projectIds) {
        // A fresh list is built on each call, so repeated refreshes do not pile up duplicates. The
        // input ["a","b"] gives a list of two ids.
        mHasAddTeamMemberIds=new ArrayList<>();
        for(int i=0;i<projectIds.length;i++){
            mHasAddTeamMemberIds.add(projectIds[i]);
        }
    }

    @Override
    public void removeMembersSuccess() {

    }
}
