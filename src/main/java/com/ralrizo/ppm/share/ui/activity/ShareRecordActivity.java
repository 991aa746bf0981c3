/*
 * Shows who viewed, and optionally who downloaded, one share record, as one or two tabs of list
 * fragments. start puts the extras on the route, and initVariables injects them into the fields
 * before any other setup reads them. getTabNames and getFragmentsList both branch on
 * isShowDownload, so they return one tab name with one list, or two names with two lists. A bus
 * event rewrites the total count label, and when paging goes idle the visible tab's list is
 * refreshed.
 */
package com.ralrizo.ppm.share.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataTypeActivity;
import com.ralrizo.ppm.share.event.ShareRecordNumRefreshEvent;
import com.ralrizo.ppm.share.ui.fragment.ShareRecordBrowseListFragment;
import com.ralrizo.ppm.share.ui.fragment.ShareRecordDownListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询分享记录
 *
 **/
@Route(path = "/ppm/ShareRecordActivity")
public class ShareRecordActivity extends BaseDataTypeActivity implements ViewPager.OnPageChangeListener {
    /**
     * Count label, written by the ShareRecordNumRefreshEvent callback set up in initView.
     */
    private TextView totalTv;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only state 0 triggers a refresh, so the visible list reloads once a swipe or settle has
        // finished. Tab 0 is the browse list, and any other tab is the download list, which
        // getFragmentsList creates only when isShowDownload is true.
        switch (state) {
            // 0表示什么都没做
            case 0:
                if (tabLayout.getCurrentTab() == 0) {
                    shareRecordBrowseListFragment.onRefreshData();
                } else {
                    shareRecordDownloadListFragment.onRefreshData();
                }
                break;
            default:
                break;
        }
    }

    //跳转ShareRecordActivity的入口
    public static void start(String title, String recordId, int index, boolean isShowDownload) {
        // The keys used here must match the ones the generated injector reads: extra_record_id,
        // extra_title, extra_tab_index and extra_is_show_download.
        ARouter.getInstance()
                .build("/ppm/ShareRecordActivity")
                .withSerializable("extra_record_id", recordId)
                .withString("extra_title", title)
                .withInt("extra_tab_index", index)
                .withBoolean("extra_is_show_download", isShowDownload)
                .navigation();
    }

    /**
     * recordId, title, index and isShowDownload are filled by ARouter injection from the launch
     * extras. The defaults on index and isShowDownload are kept when the extra is absent.
     */
    String recordId;

    String title;

    int index = 0;

    boolean isShowDownload = false;

    protected ViewPager pageVp;

    /**
     * Both lists are kept so that onPageScrollStateChanged can refresh whichever tab is showing,
     * and both are assigned in getFragmentsList.
     */
    private ShareRecordBrowseListFragment shareRecordBrowseListFragment;
    private ShareRecordDownListFragment shareRecordDownloadListFragment;

    /**
     * 加载视图资源布局文件
     *
     * @return 资源布局文件ID
     */
    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_record;
    }

    /**
     * 在这里初始化变量
     *
     * @param savedInstanceState
     */
    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Runs the generated injector. The injected fields must be set here, before the tab,
        // fragment and title code reads them.
        ARouter.getInstance().inject(this);
    }

    /**
     * 在这里初始化视图View
     *
     * @param savedInstanceState
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Each event sets the label to the event's number followed by the item string, so a count
        // of 12 shows as 12 and then that text.
        RxBus.getDefault().subscribe(this,
                new RxBus.Callback<ShareRecordNumRefreshEvent>() {
                    @Override
                    public void onEvent(ShareRecordNumRefreshEvent event) {
                        totalTv.setText(event.getNum() + StringUtils.getString(R.string.item));
                    }
                });
        super.initView(savedInstanceState);
        // Selects the launch tab after the base setup has run. Index 0 is the browse tab and 1 is
        // the download tab.
        tabLayout.setCurrentTab(index);
        totalTv = findViewById(R.id.total_tv);

        pageVp = findViewById(R.id.page_vp);
        pageVp.addOnPageChangeListener(this);
        mTitleBar.setTitle(title);
    }

    /**
     * 在这里初始化TabNames
     *
     * @return
     */
    @Override
    public String[] getTabNames() {
        // Returns two tab names when downloads are shown and only the browse name otherwise,
        // matching the number of fragments getFragmentsList returns.
        if (isShowDownload) {
            return new String[]{getResources().getString(R.string.my_share_browse_record),
                    getResources().getString(R.string.my_share_download_record)};
        } else {
            return new String[]{getResources().getString(R.string.my_share_browse_record)};
        }
    }

    @Override
    public List<BaseFragment> getFragmentsList() {
        List<BaseFragment> list = new ArrayList<>();
        shareRecordBrowseListFragment = ShareRecordBrowseListFragment.createInstance(recordId);
        list.add(shareRecordBrowseListFragment);
        if (isShowDownload) {
            shareRecordDownloadListFragment = ShareRecordDownListFragment.createInstance(recordId);
            list.add(shareRecordDownloadListFragment);
        } else {
            // With only one tab, the indicator width is set to 0.
            tabLayout.setIndicatorWidth(0);
        }
        return list;
    }

}
