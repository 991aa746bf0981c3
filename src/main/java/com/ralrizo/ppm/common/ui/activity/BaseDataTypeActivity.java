/*
 * Base activity that shows a sliding tab bar over a ViewPager of fragments, with subclasses
 * supplying tab titles and fragments that pair up by index. The pager is wired only when both are
 * non-null and equal in length; otherwise the tabs and pages stay empty.
 */
package com.ralrizo.ppm.common.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

public abstract class BaseDataTypeActivity<P extends BasePresenter> extends BaseMVPActivity<P> {
    protected SlidingTabLayout tabLayout;
    protected ViewPager pageVp;
    /**
     * Held so that the adapter can read it after initView.
     */
    List<BaseFragment> mFragmentsList = null;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_base_data_type;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindView();
        String[] titles = getTabNames();
        mFragmentsList = getFragmentsList();
        if (titles != null && mFragmentsList != null && titles.length == mFragmentsList.size()) {
            // A limit equal to the page count keeps every fragment alive while switching tabs.
            pageVp.setOffscreenPageLimit(titles.length);
            pageVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Returns the prebuilt instances from getFragmentsList rather than creating
                    // fragments on demand.
                    return mFragmentsList.get(position);
                }

                @Override
                public int getCount() {
                    return mFragmentsList.size();
                }
            });
            tabLayout.setViewPager(pageVp, titles);

        }
    }

    private void bindView() {
        tabLayout = findViewById(R.id.data_tab);
        pageVp = findViewById(R.id.page_vp);
    }

    public abstract String[] getTabNames();

    public abstract List<BaseFragment> getFragmentsList();
}
