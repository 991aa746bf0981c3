/*
 * Shows export records in two lists, one for exports in progress and one for finished exports.
 * Both lists are filled only through the presenter callback onGetRecordList. While the in-progress
 * list is non-empty, each callback schedules one more query 5 seconds later on a main-looper
 * handler. Each callback first cancels any pending query, so results do not stack extra polls, and
 * onDestroy cancels the last one. Row child clicks are sent to presenter delete or download calls,
 * or open DepositActivity.
 */
package com.ralrizo.ppm.model_split.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_split.model.ExportRecordModel;
import com.ralrizo.ppm.model_split.mvp.ExportRecordP;
import com.ralrizo.ppm.model_split.mvp.ExportRecordV;
import com.ralrizo.ppm.model_split.ui.activity.DepositActivity;
import com.ralrizo.ppm.model_split.ui.adapter.ExportRecordAdapter;

import java.util.List;

public class ExportRecordFragment extends BaseMVPFragment<ExportRecordP> implements ExportRecordV {

    private TextView inProgressNumTv;
    private LinearLayout inProgressTitleLayout;
    private RecyclerView inProgressRv;

    private TextView finishNumTv;
    private RecyclerView finishRv;

    private ExportRecordAdapter mInProgressAdapter;
    private ExportRecordAdapter mFinishedAdapter;

    /**
     * Bound to the main looper, so the delayed query is started on the UI thread.
     */
    private final Handler mPollHandler = new Handler(Looper.getMainLooper());
    /**
     * Does not re-post itself. Polling continues only because onGetRecordList posts it again, and
     * it passes false where the first load passes true.
     */
    private final Runnable mPollRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.queryList(false);
        }
    };

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_file_transfer;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        inProgressNumTv = mRootView.findViewById(R.id.in_progress_num_tv);
        inProgressTitleLayout = mRootView.findViewById(R.id.in_progress_title_layout);
        // The start-all and in-progress remove controls are hidden. Bulk deletion goes through
        // deleteAllRecord, and single deletion goes through row clicks.
        mRootView.findViewById(R.id.start_all_tv).setVisibility(View.GONE);
        mRootView.findViewById(R.id.in_progress_remove_tv).setVisibility(View.GONE);
        inProgressRv = mRootView.findViewById(R.id.in_progress_rv);
        inProgressRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mInProgressAdapter = new ExportRecordAdapter();
        // No view id is checked here, so a click on any child view of an in-progress row deletes
        // that record.
        mInProgressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.deleteById(mInProgressAdapter.getItem(position));
            }
        });
        inProgressRv.setAdapter(mInProgressAdapter);

        finishNumTv = mRootView.findViewById(R.id.finish_num_tv);
        mRootView.findViewById(R.id.finish_remove_tv).setVisibility(View.GONE);
        finishRv = mRootView.findViewById(R.id.finish_rv);
        finishRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mFinishedAdapter = new ExportRecordAdapter();
        mFinishedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Finished rows dispatch on the clicked child id. Any other id is ignored.
                int viewId = view.getId();
                if (viewId == R.id.remove_iv) {
                    mPresenter.deleteById(mFinishedAdapter.getItem(position));
                } else if (viewId == R.id.download_tv) {
                    mPresenter.downloadModelFile(mFinishedAdapter.getItem(position));
                } else if (viewId == R.id.deposit_tv) {
                    // The deposit screen receives only the record's fkStore value.
                    DepositActivity.start(getContext(), mFinishedAdapter.getItem(position).getFkStore());
                }
            }
        });
        finishRv.setAdapter(mFinishedAdapter);
    }

    @Override
    public void initData() {
        // The counters read zero until the first query returns.
        inProgressNumTv.setText(StringUtils.getString(R.string.exporting) + "0");
        finishNumTv.setText(StringUtils.getString(R.string.exported) + "0");
    }

    @Override
    public void onLazyLoad() {
        // The first load passes true. The 5-second poll passes false.
        mPresenter.queryList(true);
    }

    /**
     * 删除全部导出记录
     */
    public void deleteAllRecord() {
        // A confirmation dialog appears only when exports are still in progress. If only finished
        // records exist, they are deleted at once. If both lists are empty, nothing happens.
        if (!ObjectUtils.isEmpty(mInProgressAdapter.getData())) {
            //导出中存在数据 增加确认弹窗
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitleStr(R.string.delete);
            dialog.setContentStr(R.string.delete_all_export_record_confirm);
            dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
                @Override
                public void onConfirm() {
                    mPresenter.deleteAll();
                }
            });
            dialog.show();
        } else if (!ObjectUtils.isEmpty(mFinishedAdapter.getData())) {
            //已导出列表有数据 直接清除
            mPresenter.deleteAll();
        }
    }

    /**
     * Both lists must be non-null, because size() is read before any empty check.
     */
    @Override
    public void onGetRecordList(List<ExportRecordModel> inProgressList, List<ExportRecordModel> finishedList) {
        //导出中数量
        inProgressNumTv.setText(StringUtils.getString(R.string.exporting) + inProgressList.size());
        //已导出数量
        finishNumTv.setText(StringUtils.getString(R.string.exported) + finishedList.size());
        //导出中列表
        mInProgressAdapter.setNewData(inProgressList);
        //已导出列表
        mFinishedAdapter.setNewData(finishedList);
        // Cancels any pending poll before maybe posting a new one. For example, a manual refresh
        // that arrives while a poll is queued still leaves a single poll pending.
        mPollHandler.removeCallbacks(mPollRunnable);
        // An empty in-progress list hides that section and posts nothing, which stops polling
        // until the next refresh.
        if (ObjectUtils.isEmpty(inProgressList)) {
            inProgressTitleLayout.setVisibility(View.GONE);
            inProgressRv.setVisibility(View.GONE);
        } else {
            inProgressTitleLayout.setVisibility(View.VISIBLE);
            inProgressRv.setVisibility(View.VISIBLE);
            //导出中存在数据 5s刷新一次
            mPollHandler.postDelayed(mPollRunnable, 5000);
        }
        // Only the finished count label is toggled. The finished list's visibility is never
        // changed here.
        finishNumTv.setVisibility(ObjectUtils.isEmpty(finishedList) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshRecordList() {
        // Refresh reuses the lazy-load query, so it also restarts polling if exports are in
        // progress.
        onLazyLoad();
    }

    @Override
    public void onDestroy() {
        // Removes the queued poll so it cannot call the presenter after the fragment is destroyed.
        mPollHandler.removeCallbacks(mPollRunnable);
        super.onDestroy();
    }
}
