/*
 * Hosts three swipeable history pages (models, files and links) under a sliding tab bar, plus a
 * clear icon for the page being shown. The icon hides when that page's adapter holds no data; this
 * is rechecked on every page change and on each RecentNumChangeEvent. Tapping the icon asks for
 * confirmation, then clears only the page that is current when the user confirms. The pager
 * adapter keeps the three fields pointing at the fragment instances actually attached, so that
 * both paths reach live adapters.
 */
package com.ralrizo.pimcenter.main.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.pimcenter.R;
import com.ralrizo.ppm.cloudpage.event.RecentNumChangeEvent;
import com.ralrizo.ppm.cloudpage.ui.fragment.RecentFileFragment;
import com.ralrizo.ppm.ezwalker.ui.fragment.HistoryListFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends BaseFragment {
    private ImageView clearIv;
    private SlidingTabLayout dataTypeTab;
    private ViewPager dataListVp;
    /**
     * The three fields are reassigned by instantiateItem, so they always match the fragments the
     * pager has attached.
     */
    private RecentFileFragment mRecentFileFragment;
    private RecentFileFragment mRecentLinkFragment;
    private HistoryListFragment mRecentModelFragment;


    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_recent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Another page posts this event when its record count changes, so the clear icon can
        // follow it.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<RecentNumChangeEvent>() {
            @Override
            public void onEvent(RecentNumChangeEvent recentNumChangeEvent) {
                checkClearState();
            }
        });

        clearIv = mRootView.findViewById(R.id.clear_iv);
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllRecords();
            }
        });

        dataTypeTab = mRootView.findViewById(R.id.data_type_tab);
        dataListVp = mRootView.findViewById(R.id.data_list_vp);

        // The capacity is only an initial size; the list grows to hold all three pages.
        final List<Fragment> fragmentList = new ArrayList<>(2);
        mRecentModelFragment = new HistoryListFragment();
        fragmentList.add(mRecentModelFragment);

        // The same fragment class serves both the file page and the link page, told apart by the
        // key it is created with.
        mRecentFileFragment = RecentFileFragment.createInstance("file");
        fragmentList.add(mRecentFileFragment);

        mRecentLinkFragment = RecentFileFragment.createInstance("link");
        fragmentList.add(mRecentLinkFragment);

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
                // After a restore, FragmentPagerAdapter returns the fragment already held by the
                // child manager, not the new one built above. Storing it back into the list and
                // the fields keeps later calls on the instance that is on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragmentList.set(position, fragment);
                if (position == 0) {
                    mRecentModelFragment = (HistoryListFragment) fragment;
                } else if (position == 1) {
                    mRecentFileFragment = (RecentFileFragment) fragment;
                } else if (position == 2) {
                    mRecentLinkFragment = (RecentFileFragment) fragment;
                }
                return fragment;
            }
        };

        // Keeping all three pages alive means none is destroyed while it is off screen, so
        // checkClearState and the clear action can always reach their adapters.
        dataListVp.setOffscreenPageLimit(fragmentList.size());
        dataListVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                checkClearState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        dataListVp.setAdapter(pagerAdapter);

        final String[] titleArr = new String[]{getString(R.string.recent_model), getString(R.string.recent_file), getString(R.string.recent_link)};
        // The titles must follow the same order as fragmentList: model, file, link.
        dataTypeTab.setViewPager(dataListVp, titleArr);

    }

    @Override
    public void onDestroy() {
        // Removes the bus subscription made in initView with this fragment as subscriber.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Each page index maps to its own fragment's adapter. INVISIBLE keeps the icon's space in the
     * layout so the toolbar does not shift, and an index beyond 2 leaves the icon unchanged.
     */
    private void checkClearState() {
        final int curPage = dataListVp.getCurrentItem();
        if (curPage == 0) {
            clearIv.setVisibility(ObjectUtils.isEmpty(mRecentModelFragment.getAdapter().getData()) ? View.INVISIBLE : View.VISIBLE);
        } else if (curPage == 1) {
            clearIv.setVisibility(ObjectUtils.isEmpty(mRecentFileFragment.getAdapter().getData()) ? View.INVISIBLE : View.VISIBLE);
        } else if (curPage == 2) {
            clearIv.setVisibility(ObjectUtils.isEmpty(mRecentLinkFragment.getAdapter().getData()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void deleteAllRecords() {
        // If the fragment is detached there is no context to build the dialog with, so the tap is
        // ignored.
        if (getContext() == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleStr(getResources().getString(R.string.sure_to_del_history));
        confirmDialog.setConfirmStr(R.string.clear);
        confirmDialog.setConfirmTvColor(true);
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // The page is read again when the user confirms, so the clear applies to whichever
                // page is current at that moment.
                final int curPage = dataListVp.getCurrentItem();
                if (curPage == 0) {
                    // The model page is cleared through clearHistory, while both file-type pages
                    // use clearRecord.
                    mRecentModelFragment.clearHistory();
                } else if (curPage == 1) {
                    mRecentFileFragment.clearRecord();
                } else if (curPage == 2) {
                    mRecentLinkFragment.clearRecord();
                }
            }
        });
        confirmDialog.show();
    }
}
