/*
 * Hosts the notice screen: a two-page pager of notice lists, type 0 under the message tab and type
 * 1 under the notice tab, with a tab strip above it. One header icon asks the presenter to mark
 * all notices read, and the other opens the notice settings screen. All wiring happens in
 * initView, and the other lifecycle hooks are empty.
 */
package com.ralrizo.ppm.information.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.information.mvp.NoticeTypeP;
import com.ralrizo.ppm.information.ui.activity.NoticeSettingActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NoticeTypeFragment extends BaseMVPFragment<NoticeTypeP>{

    private NoticeListFragment mMessageFragment;
    private NoticeListFragment mNoticeFragment;

    private SlidingTabLayout noticeTypeTab;
    private ImageView readAllIv;
    private ImageView settingIv;
    private ViewPager noticeListVp;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_notice_type;
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public void initView(Bundle bundle) {
        noticeTypeTab = (SlidingTabLayout) mRootView.findViewById(R.id.notice_type_tab);
        readAllIv = (ImageView) mRootView.findViewById(R.id.read_all_iv);
        settingIv = (ImageView) mRootView.findViewById(R.id.setting_iv);
        noticeListVp = (ViewPager) mRootView.findViewById(R.id.notice_list_vp);

        //全部已读
        readAllIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.readAllNotice();
            }
        });

        //设置
        settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(NoticeSettingActivity.class);
            }
        });

        // The order of pages here sets the list type at each position and which title the tab
        // strip shows there, because titles are matched to pages by index.
        final List<Fragment> fragmentList = new ArrayList<>(2);
        mMessageFragment = NoticeListFragment.createInstance(0);
        fragmentList.add(mMessageFragment);
        mNoticeFragment = NoticeListFragment.createInstance(1);
        fragmentList.add(mNoticeFragment);
        // The adapter hands back the two prebuilt fragments by position, and getCount is the list
        // size, 2.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        // A limit equal to the page count keeps both list pages attached, so neither page's view
        // is torn down when switching tabs.
        noticeListVp.setOffscreenPageLimit(fragmentList.size());
        noticeListVp.setAdapter(pagerAdapter);

        String[] titles = new String[]{
                getString(R.string.message),
                getString(R.string.notice),
        };

        // setViewPager links the tabs to the pager and labels them from titles, which must hold
        // one title per page in pager order.
        noticeTypeTab.setViewPager(noticeListVp, titles);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }
}
