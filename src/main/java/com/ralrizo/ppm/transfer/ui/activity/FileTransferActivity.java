/*
 * Shows the transfer screen as two tabbed pages, download then upload, on top of
 * BaseDataTypeActivity. start packs the first page and an exported flag into the Intent,
 * initVariables reads them back, initView selects that page, and onBackPressed uses the flag to
 * pick where back leads.
 */
package com.ralrizo.ppm.transfer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.ui.fragment.BaseFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataTypeActivity;
import com.ralrizo.ppm.transfer.ui.fragment.BaseFileTransferFragment;
import com.ralrizo.ppm.transfer.ui.fragment.FileDownloadFragment;
import com.ralrizo.ppm.transfer.ui.fragment.FileUploadFragment;

import java.util.ArrayList;
import java.util.List;

/**<pre>
 *     desc   : 文件传输管理
 * </pre>
 */
public class FileTransferActivity extends BaseDataTypeActivity {
    private BaseFileTransferFragment mDownloadFragment;
    private BaseFileTransferFragment mUploadFragment;
    private int mPagePosition;
    private List<BaseFragment> mFragmentList;
    private boolean mExported;


    /**
     * pagePosition 0 opens download and 1 opens upload; isExported makes back go to the main
     * activity route.
     */
    public static void start(Context context, int pagePosition, boolean isExported) {
        Intent intent = new Intent(context, FileTransferActivity.class);
        intent.putExtra("extra_page_position", pagePosition);
        intent.putExtra("extra_is_exported", isExported);
        context.startActivity(intent);

    }

    @Override
    public String[] getTabNames() {
        return new String[]{StringUtils.getString(R.string.download), StringUtils.getString(R.string.upload)};
    }

    @Override
    public List<BaseFragment> getFragmentsList() {
        mUploadFragment = new FileUploadFragment();
        mDownloadFragment = new FileDownloadFragment();
        mFragmentList = new ArrayList<>();
        // The adding order fixes the page indexes and must match getTabNames: download at 0,
        // upload at 1.
        mFragmentList.add(mDownloadFragment);
        mFragmentList.add(mUploadFragment);
        return mFragmentList;
    }

    @Override
    public void initVariables(final Bundle savedInstanceState) {
        // Reads the same keys start writes; a missing key gives 0 and false, so the download page
        // shows and back behaves normally.
        mPagePosition = savedInstanceState.getInt("extra_page_position");
        mExported = savedInstanceState.getBoolean("extra_is_exported");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleBar.setLeftText(R.string.transmission_management);
        // Relies on mFragmentList already being filled by getFragmentsList; 0 needs no change, and
        // values outside 1 to size-1, e.g. 5 or -1, are ignored.
        if (mPagePosition > 0 && mPagePosition < mFragmentList.size()) {
            pageVp.setCurrentItem(mPagePosition);
        }
    }

    @Override
    public void onBackPressed() {
        if (mExported) {
            // After finishing, ARouter opens the "/app/MainActivity" path instead of returning to
            // the previous screen.
            finish();
            ARouter.getInstance().build("/app/MainActivity").navigation();
        } else {
            super.onBackPressed();
        }
    }


}
