/*
 * Full-screen image viewer that pages through a list of image URLs, one ImgDetailFragment per URL,
 * with a back button and a "position/total" counter. The static start methods put the URL list and
 * the starting index into the Intent. initVariables reads them back and clamps the index, and
 * initView then builds the fragments, the pager and the counter in that order.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.ui.fragment.ImgDetailFragment;
import com.ralrizo.base.baseproject.ui.widget.HackyProblematicViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImgViewActivity extends BaseActivity {

    TextView indexTv;
    HackyProblematicViewPager imgVp;
    /**
     * 图片列表
     */
    private List<String> mImgUrls;

    /**
     * 主页默认显示图片索引
     */
    private int mIndexPosition;

    // 图片列表
    private List<ImgDetailFragment> mFragmentList;


    public static void start(Context context, ArrayList<String> list, int position) {
        // A null or empty list opens nothing, so this path never starts the viewer with zero
        // pages.
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        Intent intent = new Intent(context, ImgViewActivity.class);
        // These extra keys must match the ones read in initVariables.
        intent.putExtra("extra_img_urls", list);
        intent.putExtra("extra_index_position", position);
        context.startActivity(intent);
    }

    /**
     * Single-URL shortcut: wraps the URL in a one-item list and opens at index 0. An empty URL
     * opens nothing.
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        Intent intent = new Intent(context, ImgViewActivity.class);
        intent.putExtra("extra_img_urls", list);
        intent.putExtra("extra_index_position", 0);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_img_view;
    }

    @Override
    public void initVariables(Bundle bundle) {
        mImgUrls = bundle.getStringArrayList("extra_img_urls");// 图片地址List
        mIndexPosition = bundle.getInt("extra_index_position");// 图片索引
        // Out-of-range indexes fall back to the first image; for example, position 5 with 3 URLs,
        // or -1, both become 0.
        if (mIndexPosition >= mImgUrls.size() || mIndexPosition < 0) {
            mIndexPosition = 0;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        indexTv = findViewById(R.id.index_tv);
        imgVp = findViewById(R.id.img_vp);

        mFragmentList = new ArrayList<>();
        // Every fragment is created up front and kept in mFragmentList, and the adapter always
        // hands back these same instances.
        for (String url : mImgUrls) {
            ImgDetailFragment fragment = ImgDetailFragment.newInstance(url);
            mFragmentList.add(fragment);
        }
        // FragmentStatePagerAdapter can destroy off-screen pages and later call getItem again;
        // each time, it gets the stored instance for that position.
        imgVp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        imgVp.setCurrentItem(mIndexPosition);
        // The counter is 1-based: index 0 of 4 URLs shows "1/4".
        indexTv.setText((mIndexPosition + 1) + "/" + mImgUrls.size());
        imgVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated on every page selection, in the same 1-based format.
                indexTv.setText((position + 1) + "/" + mImgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
    }
}
