/*
 * Wires a ViewPager and a RadioGroup into a four-page main screen. The constructor stores the
 * pager, the group and the fragment manager, then calls initFragments. initFragments builds four
 * fragments in a fixed order, installs an adapter that serves them by index, and maps each radio
 * button id to the matching page index. setCurrentFragment lets callers switch pages directly. The
 * mapping runs one way only: this class registers no pager listener, so swiping does not check a
 * radio button.
 */
package com.ralrizo.pimcenter.main.ui.manager;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.ui.fragment.MineFragment;
import com.ralrizo.ppm.cloudpage.ui.fragment.CloudFragment;
import com.ralrizo.ppm.ezwalker.ui.fragment.LocalModelFragment;
import com.ralrizo.ppm.information.ui.fragment.NoticeTypeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>主界面Fragment管理类。</p>
 */
public class MainFragmentManager extends FragmentManager {

    /** Fragment管理器 */
    private FragmentManager fragmentManager;
    /** ViewPager */
    private ViewPager viewPager;
    /** RadioButton集合 */
    private RadioGroup radioGroup;
    /** Fragment集合 */
    private List<BaseFragment> fragmentList;

    public MainFragmentManager(ViewPager viewPager, RadioGroup radioGroup
            , FragmentManager fragmentManager) {
        this.viewPager = viewPager;
        this.radioGroup = radioGroup;
        this.fragmentManager = fragmentManager;

        // initFragments reads viewPager, radioGroup and fragmentManager, so those fields must be
        // assigned before this call.
        initFragments();
    }

    /** 初始化界面。 */
    public void initFragments() {
        // The order of this list fixes the page indices 0 to 3 that the switch below and
        // setCurrentFragment depend on, so a reorder here means updating those indices too.
        fragmentList = new ArrayList<BaseFragment>();
        fragmentList.add(new CloudFragment());
        fragmentList.add(new LocalModelFragment());
        fragmentList.add(new NoticeTypeFragment());
        fragmentList.add(new MineFragment());

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // The adapter hands back the same pre-built instance for each position instead of
                // creating a new fragment.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps one page on each side of the current one alive; for example, while page 1 is
        // shown, pages 0 and 2 stay attached.
        viewPager.setOffscreenPageLimit(1);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other checked id, including -1 when the group is cleared, matches no case and
            // leaves the page unchanged.
            switch (checkedId) {
                case R.id.cloud_rb:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.local_rb:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.notice_rb:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.mine_rb:
                    viewPager.setCurrentItem(3);
                    break;
            }
        });
    }

    /**
     * 设置当前页码。
     *
     * @param position 当前显示的Fragment
     */
    public void setCurrentFragment(int position) {
        // Valid positions are 0 to 3, following the order in which initFragments adds the
        // fragments.
        viewPager.setCurrentItem(position);
    }
}
