/*
 * Hosts the team management screen: four tab pages (own team, joined teams and two invitation
 * lists) under a title bar whose actions change with the page. The starting page comes from the
 * extra_index value read in initVariables. Event-bus subscriptions keep the first two tab titles
 * showing counts. Whenever the pager settles, onPageScrollStateChanged clears the title bar and
 * adds the actions for the current page. The add action opens a dialog leading to phone search or
 * to the QR code and link detail screens.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.base.baseproject.ui.widget.TitleBar;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataTypeActivity;
import com.ralrizo.ppm.team.event.MyJoinTeamNumRefreshEvent;
import com.ralrizo.ppm.team.event.MyTeamNumRefreshEvent;
import com.ralrizo.ppm.team.ui.fragment.InvitationFragment;
import com.ralrizo.ppm.team.ui.fragment.MyJoinTeamFragment;
import com.ralrizo.ppm.team.ui.fragment.MyTeamFragment;
import com.ralrizo.ppm.team.ui.view.TeamAddTypeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 团队管理主页面   添加请人   刷新团队数量
 */
public class TeamActivity extends BaseDataTypeActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pages created in getFragmentsList, held in tab order.
     */
    private MyTeamFragment myTeamFragment;
    private MyJoinTeamFragment joinTeamFragment;
    private InvitationFragment invitationFragment;
    private InvitationFragment invitationFragmentRecorder;

    /**
     * Page to show on entry; 0 leaves the first page and the actions built in initView untouched.
     */
    private int mIndex;

    // @param Index 0 我的团队    1 加入团队    2 邀请审批    3申请记录
    public static void start(Context context, int Index) {
        // The index travels as extra_index and is read back in initVariables.
        Intent starter = new Intent(context, TeamActivity.class);
        starter.putExtra("extra_index", Index);
        context.startActivity(starter);
    }

    @Override
    public void initVariables(Bundle bundle) {
        // A missing key yields 0 from getInt, which selects the first page.
        mIndex = bundle.getInt("extra_index");
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        // Subscribed with this activity as the subscriber; each event rewrites tab 0's title as
        // its name plus the count, e.g. a count of 5 appends (5).
        RxBus.getDefault().subscribe(this, new RxBus.Callback<MyTeamNumRefreshEvent>() {
            @Override
            public void onEvent(MyTeamNumRefreshEvent event) {
                tabLayout.getTitleView(0).setText(getResources().getString(R.string.my_team) + "(" + event.getNum() + ")");
            }
        });
        // Same rewrite for tab 1, using the joined-team count.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<MyJoinTeamNumRefreshEvent>() {
            @Override
            public void onEvent(MyJoinTeamNumRefreshEvent event) {
                tabLayout.getTitleView(1).setText(getResources().getString(R.string.join_team) + "(" + event.getNum() + ")");
            }
        });
        mTitleBar.setLeftText(R.string.team_management);
        // These three actions match the ones the idle handler adds for page 0, so the bar is
        // correct before any page change happens.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_search) {
            @Override
            public void performAction(View view) {
                // The search action checks the current tab, so the same icon on page 1 opens the
                // joined-team search instead.
                if (tabLayout.getCurrentTab() == 0) {
                    ActivityUtils.startActivity(SearchTeamActivity.class);
                } else {
                    ActivityUtils.startActivity(SearchMyJoinTeamActivity.class);
                }
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_team_remove) {
            @Override
            public void performAction(View view) {
                ActivityUtils.startActivity(MyTeamRemoveActivity.class);
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_team_add) {
            @Override
            public void performAction(View view) {
                showDialog();
            }
        });
        pageVp.addOnPageChangeListener(this);
        // For a start page above 0, the pager jumps there and the idle handler is called directly,
        // so the title bar is rebuilt for that page right away.
        if (mIndex > 0) {
            pageVp.setCurrentItem(mIndex);
            onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    public void showDialog() {
        // Dialog positions: 0 opens phone search, 1 the QR code detail and 2 the link detail; any
        // other position is ignored.
        new TeamAddTypeDialog(this, new TeamAddTypeDialog.ISelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    ActivityUtils.startActivity(SearchPeopleByPhoneActivity.class);
                } else if (position == 1) {
                    TeamQrCodeDetailActivity.start("qrCode");
                } else if (position == 2) {
                    TeamQrCodeDetailActivity.start("Link");
                }
            }
        }).show();

    }

    /**
     * Navigates by route without passing extra_index.
     */
    public static void start() {
        ARouter.getInstance().build("/ppm/TeamActivity").navigation();
    }

    @Override
    public String[] getTabNames() {
        // The order here must match getFragmentsList and the page numbers used by
        // onPageScrollStateChanged and the RxBus title updates.
        return new String[]{
                getResources().getString(R.string.my_team),    //我的团队
                getResources().getString(R.string.join_team),  //加入团队
                getResources().getString(R.string.application_list_short),  //邀请审批
                getResources().getString(R.string.application_record_short),    //申请记录
        };
    }

    @Override
    public List<BaseFragment> getFragmentsList() {
        List<BaseFragment> list = new ArrayList<>(4);
        list.add(myTeamFragment = new MyTeamFragment());
        list.add(joinTeamFragment = new MyJoinTeamFragment());
        // Both invitation pages use the same fragment class; the first argument, 0 for page 2 and
        // 1 for page 3, is the only difference between them.
        list.add(invitationFragment = InvitationFragment.createInstance(0, null));
        list.add(invitationFragmentRecorder = InvitationFragment.createInstance(1, null));
        return list;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Title actions are rebuilt only once the page has settled, not during a swipe.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Each page branch clears the bar before adding actions, so nothing from the previous
            // page survives; an index outside 0 to 3 leaves the bar unchanged.
            if (pageVp.getCurrentItem() == 0) {   //我的团队
                mTitleBar.removeAllActions();
                // The count is checked right after the removal, so the three page-0 actions are
                // added only while the bar holds fewer than three.
                if (mTitleBar.getActionCount() < 3) {
                    mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_search) {
                        @Override
                        public void performAction(View view) {
                            if (tabLayout.getCurrentTab() == 0) {
                                ActivityUtils.startActivity(SearchTeamActivity.class);
                            } else {
                                ActivityUtils.startActivity(SearchMyJoinTeamActivity.class);
                            }
                        }
                    });
                    mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_team_remove) {
                        @Override
                        public void performAction(View view) {
                            ActivityUtils.startActivity(MyTeamRemoveActivity.class);
                        }
                    });
                    mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_team_add) {
                        @Override
                        public void performAction(View view) {
                            showDialog();
                        }
                    });
                }
            } else if (pageVp.getCurrentItem() == 1) {    //加入团队
                mTitleBar.removeAllActions();
                mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_search) {
                    @Override
                    public void performAction(View view) {
                        if (tabLayout.getCurrentTab() == 0) {
                            ActivityUtils.startActivity(SearchTeamActivity.class);
                        } else {
                            ActivityUtils.startActivity(SearchMyJoinTeamActivity.class);
                        }
                    }
                });
                // On page 1 the second action opens the quit screen for joined teams.
                mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_select) {
                    @Override
                    public void performAction(View view) {
                        ActivityUtils.startActivity(MyJoinTeamQuitActivity.class);
                    }
                });
                mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_sort) {
                    @Override
                    public void performAction(View view) {
                        // Here this is the action object, not the activity, so getViewByAction
                        // returns the sort icon's own view, which is handed to the static fragment
                        // method.
                        MyJoinTeamFragment.setPopViewOnClick(TeamActivity.this.mTitleBar.getViewByAction(this));
                    }
                });
            } else if (pageVp.getCurrentItem() == 2) {    //邀请审批
                mTitleBar.removeAllActions();
                mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_select) {
                    @Override
                    public void performAction(View view) {
                        // Pages 2 and 3 open the same screen, with 0 for page 2 and 1 for page 3.
                        InviteApprovedOrClearActivity.start(0);
                    }
                });
            } else if (pageVp.getCurrentItem() == 3) {    //申请记录
                mTitleBar.removeAllActions();
                mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_select) {
                    @Override
                    public void performAction(View view) {
                        InviteApprovedOrClearActivity.start(1);
                    }
                });
            }
        }
    }
}
