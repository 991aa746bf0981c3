/*
 * Shows the common-question catalogue as swipeable tabs, with one page per catalogue entry.
 * initView sets the title, adds a search action that opens QuestionSearchActivity, and finds the
 * tab strip and the pager. initData asks the presenter for the catalogue tree. The answer arrives
 * in onGetQuestionTree, which builds the pages and binds the tabs, so the views found in initView
 * must exist before that callback runs.
 */
package com.ralrizo.ppm.pay.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.TitleBar;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.QuestionTreeModel;
import com.ralrizo.ppm.pay.mvp.QuestionCenterP;
import com.ralrizo.ppm.pay.mvp.QuestionCenterV;
import com.ralrizo.ppm.pay.ui.fragment.QuestionFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 常见问题界面
 */
public class QuestionCenterActivity extends BaseMVPActivity<QuestionCenterP> implements QuestionCenterV {

    private SlidingTabLayout tabLayout;
    private ViewPager pageVp;

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutResID() {
        // The layout must provide the data_tab and page_vp views that initView looks up, or both
        // fields stay null.
        return R.layout.activity_base_data_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.question_center);
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_cloud_search) {
            @Override
            public void performAction(View view) {
                //搜索
                ActivityUtils.startActivity(QuestionSearchActivity.class);
            }
        });
        tabLayout = findViewById(R.id.data_tab);
        pageVp = findViewById(R.id.page_vp);
    }

    @Override
    public void initData() {
        mPresenter.queryQuestionTree();
    }

    @Override
    public void onGetQuestionTree(List<QuestionTreeModel> questionTreeModels) {
        // Fragments and titles are filled in one pass, so index i of both refers to the same
        // catalogue entry; the tab strip pairs them by position, so the titles array length
        // matches the adapter count.
        List<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[questionTreeModels.size()];
        //根据数量动态创建Fragment
        for (int i = 0; i < questionTreeModels.size(); i++) {
            QuestionTreeModel treeModel = questionTreeModels.get(i);
            fragments.add(new QuestionFragment(treeModel));
            titles[i] = treeModel.getCatalogName();
        }
        // Allowing as many off-screen pages as there are pages keeps every fragment alive once it
        // is created; three catalogues give a limit of 3, and an empty list gives 0, which
        // ViewPager raises to its minimum of 1.
        pageVp.setOffscreenPageLimit(fragments.size());
        // getItem hands back the prebuilt fragments instead of creating new ones, so each
        // catalogue keeps its single QuestionFragment instance.
        pageVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabLayout.setViewPager(pageVp, titles);
    }
}
