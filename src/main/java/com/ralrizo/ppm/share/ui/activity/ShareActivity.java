/*
 * Shows two swipeable tabs: the user's own shares and shares received from others. Each tab is a
 * list fragment inside a ViewPager that is tied to a SlidingTabLayout. initView does the wiring:
 * it subscribes to ShareNumRefreshEvent to show a count, builds the pager only when the tab titles
 * and the fragment list have the same length, and connects the sort and clear buttons to whichever
 * fragment is current. onPageSelected keeps the clear button and the sort arrow in step with the
 * visible tab, and onDestroy releases the RxBus subscription made in initView.
 */
package com.ralrizo.ppm.share.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataTypeActivity;
import com.ralrizo.ppm.share.event.ShareNumRefreshEvent;
import com.ralrizo.ppm.share.ui.fragment.ShareListFragment;
import com.ralrizo.ppm.share.ui.fragment.ShareToMeListFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的分享列表
 */
@Route(path = "/ppm/ShareActivity")
public class ShareActivity extends BaseDataTypeActivity implements ViewPager.OnPageChangeListener {
    protected TextView titleTv;
    private ShareListFragment myShareFragment;
    private ShareToMeListFragment shareWithMeFragment;

    protected SlidingTabLayout tabLayout;
    protected ViewPager pageVp;
    /**
     * Index 0 holds the ShareListFragment and index 1 the ShareToMeListFragment; the pager
     * adapter's casts and the tab checks depend on this order.
     */
    List<BaseFragment> mFragmentsList = null;//自定义的fragment数组用来管理fragment
    protected TextView sortTv;
    protected TextView totalTv;
    protected TextView clearTv;

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each event's count becomes the footer text. For example, a count of 5 shows as "5", a
        // space, then the R.string.item text.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<ShareNumRefreshEvent>() {
            @Override
            public void onEvent(ShareNumRefreshEvent shareNumRefreshEvent) {
                String str = shareNumRefreshEvent.getNum() + "";
                String item = getResources().getString(R.string.item);
                totalTv.setText(str + " " + item);
            }
        });
        tabLayout = (SlidingTabLayout) findViewById(R.id.data_tab);
        pageVp = (ViewPager) findViewById(R.id.page_vp);
        sortTv = (TextView) findViewById(R.id.sor_iv);
        clearTv = (TextView) findViewById(R.id.clear_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] mTitles = getTabNames();
        mFragmentsList = getFragmentsList();
        // Stop before building the pager if either source is null or their sizes differ, because
        // getCount reads the fragment list while the tab layout reads the titles.
        if (mTitles == null || mFragmentsList == null) return;
        if (mTitles.length != mFragmentsList.size()) return;
        // Keeps every page in memory (two here), so neither fragment is torn down while swiping
        // and its sort state stays readable when the tab changes.
        pageVp.setOffscreenPageLimit(mTitles.length);
        // The adapter points myShareFragment and shareWithMeFragment at the instances the pager
        // actually shows, including fragments restored by the fragment manager. The buttons rely
        // on that.
        pageVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentsList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // Position 0 is cast to ShareListFragment and any other position to
                // ShareToMeListFragment, so this cast assumes exactly two pages in the order of
                // getFragmentsList.
                if (position == 0) {
                    myShareFragment = (ShareListFragment) item;
                } else {
                    shareWithMeFragment = (ShareToMeListFragment) item;
                }
                return item;
            }
        });
        tabLayout.setViewPager(pageVp, mTitles);
        pageVp.addOnPageChangeListener(this);
        // Starts hidden because the first tab is selected at launch; onPageSelected shows it only
        // on the received-shares tab.
        clearTv.setVisibility(View.GONE);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the received-shares tab is showing, because the button is
                // visible only on that tab.
                shareWithMeFragment.clearLoseEfficacy();
            }
        });
        sortTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current tab index picks which fragment toggles its sort. The arrow is then
                // redrawn from that fragment's new sort value: down for "desc", up otherwise.
                if (tabLayout.getCurrentTab() == 0) {
                    myShareFragment.changeSort();
                    sortTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(myShareFragment.getSort() == "desc" ?
                                    R.drawable.ic_sort_arrow_down : R.drawable.ic_sort_arrow_up),
                            null, null, null);
                } else {
                    shareWithMeFragment.changeSort();
                    sortTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(shareWithMeFragment.getSort() == "desc" ?
                                    R.drawable.ic_sort_arrow_down : R.drawable.ic_sort_arrow_up),
                            null, null, null);
                }

            }
        });
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so no count event reaches the views of a finished
        // activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens this screen through its ARouter path with no extras.
     */
    public static void start() {
        ARouter.getInstance().build("/ppm/ShareActivity")
                .navigation();
    }

    /**
     * 返回顶部tab名称
     */
    @Override
    public String[] getTabNames() {
        // The title order must match getFragmentsList: own shares first, received shares second.
        return new String[]{getResources().getString(R.string.my_share_list), getResources().getString(R.string.share_to_me_list)};
    }

    /**
     * 返回本界面所有的fragment
     */
    @Override
    public List<BaseFragment> getFragmentsList() {
        // Also stores the new instances in the two fields, so the buttons have targets even before
        // the adapter instantiates the pages.
        List<BaseFragment> mFragmentsList = new ArrayList<>();
        myShareFragment = new ShareListFragment();
        shareWithMeFragment = new ShareToMeListFragment();
        mFragmentsList.add(myShareFragment);
        mFragmentsList.add(shareWithMeFragment);
        return mFragmentsList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String sort;
        // On tab 0 the clear button is hidden; on any other tab it is shown. In both cases the
        // arrow is taken from that tab's fragment, so switching tabs restores each list's own sort
        // direction.
        if (position == 0) {
            clearTv.setVisibility(View.GONE);
            sort = myShareFragment.getSort();
        } else {
            clearTv.setVisibility(View.VISIBLE);
            sort = shareWithMeFragment.getSort();
        }
        sortTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(sort == "desc" ?
                        R.drawable.ic_sort_arrow_down : R.drawable.ic_sort_arrow_up),
                null, null, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
