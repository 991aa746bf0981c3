/*
 * Hosts two swipeable list pages, recent items and local storage, under a sliding tab bar and a
 * shared title bar. initView wires an RxBus listener, the header icons and a ViewPager. The page
 * index decides which header icons show, and it decides what the search, clear and sort buttons
 * act on. The selected page is kept in mDataType so onClick can send search to the matching
 * activity, clearing to the history page and sorting to the local page. The RxBus subscription
 * made in initView is released in onDestroy.
 */
package com.ralrizo.ppm.ezwalker.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.ezwalker.event.LocalListPageStateChangeEvent;
import com.ralrizo.ppm.ezwalker.ui.activity.SearchHistoryActivity;
import com.ralrizo.ppm.ezwalker.ui.activity.SearchLocalFileActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalModelFragment extends BaseFragment implements View.OnClickListener {


    private SlidingTabLayout tabLayout;
    private int mDataType = 0;//最近使用列表（0）和本机存储列表（1）
    private RelativeLayout titleLayout;
    private ViewPager localModelVp;
    private HistoryListFragment mHistoryFragment;
    private LocalListFragment mLocalFragment;
    private ImageView searchIv;
    private ImageView historyClearIv;
    private ImageView sortIv;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_local_model;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Hides the whole title bar while a list page is in edit state and shows it again
        // otherwise. The callback reads titleLayout, which is assigned further down in this
        // method.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<LocalListPageStateChangeEvent>() {
            @Override
            public void onEvent(LocalListPageStateChangeEvent event) {
                titleLayout.setVisibility(event.isEditState() ? View.GONE : View.VISIBLE);
            }
        });
        tabLayout = mRootView.findViewById(R.id.data_tab);
        searchIv = mRootView.findViewById(R.id.search_iv);
        searchIv.setOnClickListener(this);
        historyClearIv = mRootView.findViewById(R.id.history_clear_iv);
        historyClearIv.setOnClickListener(this);
        sortIv = mRootView.findViewById(R.id.sor_iv);
        sortIv.setOnClickListener(this);
        titleLayout = mRootView.findViewById(R.id.title_layout);
        localModelVp = mRootView.findViewById(R.id.local_model_vp);
        List<Fragment> fragmentList = new ArrayList<>(2);
        mHistoryFragment = new HistoryListFragment();
        mLocalFragment = new LocalListFragment();
        fragmentList.add(mHistoryFragment);
        fragmentList.add(mLocalFragment);
        // Position 0 is the history page and position 1 the local page. This order must match the
        // tab labels and the index checks in onPageSelected and onClick.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem may return a fragment that the child FragmentManager
                // already holds, for example after this fragment is recreated. The fields are
                // therefore repointed to the instances actually shown, not the ones created above.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    mHistoryFragment = (HistoryListFragment) fragment;
                } else {
                    mLocalFragment = (LocalListFragment) fragment;
                }
                return fragment;
            }
        };
        // With a limit equal to the page count, both pages stay alive, so mHistoryFragment and
        // mLocalFragment keep their views while the other tab is shown.
        localModelVp.setOffscreenPageLimit(fragmentList.size());
        localModelVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to the local page sets mDataType to 1, hides the clear icon and
                // shows the sort icon; going back to page 0 does the reverse. This is not called
                // for the initial page, so the starting icon visibility comes from the layout.
                mDataType = position;
                historyClearIv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                sortIv.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // tabLayout.setViewPager below needs the pager to already have its adapter. The tab labels
        // are given in the same order as the pages.
        localModelVp.setAdapter(pagerAdapter);
        String[] tabTexts = new String[]{getString(R.string.recent), getString(R.string.local)};
        tabLayout.setViewPager(localModelVp, tabTexts);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_iv) {
            // The search screen opened depends on the selected page; any other mDataType value
            // does nothing.
            if (mDataType == 0) {
                ActivityUtils.startActivity(SearchHistoryActivity.class);
            } else if (mDataType == 1) {
                ActivityUtils.startActivity(SearchLocalFileActivity.class);
            }
        } else if (v.getId() == R.id.history_clear_iv) {
            mHistoryFragment.clearHistory();
        } else if (v.getId() == R.id.sor_iv) {
            // Sorting is delegated to the local page, which receives the sort icon view.
            mLocalFragment.sortLocalData(sortIv);
        }
    }
}
