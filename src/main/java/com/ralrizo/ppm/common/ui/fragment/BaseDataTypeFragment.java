/*
 * Builds a tabbed page. initView shows or hides the title from getTitle. If getTabNames and
 * getFragmentsList return lists of the same length, it fills the ViewPager with those fragments
 * and links it to the SlidingTabLayout. Both lists come from the subclass once per initView and
 * are matched by index, so the first name labels the first fragment.
 */
package com.ralrizo.ppm.common.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

/**
 * 用于展示不同分类的页面。
 * 需要子Fragment提供Fragment展示的集合和对应分类的Tab名称，在此类中装配应该呈现的页面
 */
public abstract class BaseDataTypeFragment extends BaseFragment {

    protected LinearLayout titleLayout;
    protected TextView titleTv;
    protected SlidingTabLayout tabLayout;
    protected ViewPager pageVp;

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_base_data_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        bindView(mRootView);

        //如果标题名称为空则隐藏主要标题
        if (TextUtils.isEmpty(getTitle())) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleTv.setText(getTitle());
        }

        //页名集合
        String[] strs = getTabNames();
        //Fragment集合
        mFragmentsList = getFragmentsList();
        //此处需保证Tab名称与Fragment的数量一致，否则不执行
        if (strs != null && mFragmentsList != null && strs.length == mFragmentsList.size()) {
            // Keeps every page alive, e.g. 4 tabs give a limit of 4, so switching tabs does not
            // rebuild them.
            pageVp.setOffscreenPageLimit(strs.length);
            pageVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Returns the same instances each time; the pager adds each one to the child
                    // fragment manager.
                    return mFragmentsList.get(position);
                }

                @Override
                public int getCount() {
                    return mFragmentsList.size();
                }
            });

            //将页名和ViewPager与TabLayout关联
            tabLayout.setViewPager(pageVp, strs);
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }

    private void bindView(View rootView) {
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleTv = rootView.findViewById(R.id.title_tv);
        tabLayout = rootView.findViewById(R.id.data_tab);
        pageVp = rootView.findViewById(R.id.page_vp);

    }

    /**
     * Filled in initView and read later by the pager adapter.
     */
    List<BaseFragment> mFragmentsList = null;


    /**
     * 如无需标题，在此返回空字符串即可
     * @return 页面标题
     */
    public abstract String getTitle();


    /**
     * @return 展示的子Fragment分类的名称
     */
    public abstract String[] getTabNames();

    /**
     * @return 需展示的子Fragment列表
     */
    public abstract List<BaseFragment> getFragmentsList();


}
