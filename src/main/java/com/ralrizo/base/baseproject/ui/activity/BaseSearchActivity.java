/*
 * Base search screen made of a keyword box, a panel of recent keywords and a result list whose
 * adapter a subclass provides. A keyword submitted with the keyboard's search key, or by tapping a
 * history tag, goes through searchData. searchData hides the history, shows the result views,
 * records the keyword in the local history table and keeps it in mKeywords. Clearing the box
 * brings the history panel back. History is read and cleared per getType(), so screens that return
 * different types show separate lists. searchData loads no results itself; the adapter's data
 * comes from subclass code.
 */
package com.ralrizo.base.baseproject.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.dbDao.SearchHistoryModelDao;
import com.ralrizo.base.dbmodel.app.SearchHistoryModel;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * 搜索页面基类
 */
public abstract class BaseSearchActivity<P extends BasePresenter> extends BaseMVPActivity<P> {

    protected TextView cancelTv;
    protected EditText keywordsEt;
    private ImageView deleteHistoryIv;

    protected LinearLayout historyLayout;
    protected FlexboxLayout keywordsLayout;

    protected TextView searchResultTv;
    protected RecyclerView searchResultRv;

    /**
     * The last non-empty keywords passed to searchData; null until the first search.
     */
    protected String mKeywords;

    /**
     * While false, the item decoration adds a 10dp gap below the last row. A subclass that sets it
     * to true gets no bottom gap.
     */
    protected boolean mIsLoadMoreEnable = false;

    /**
     * Category value stored with each history row; reading and clearing history both filter on it.
     */
    public abstract int getType();

    @Override
    public int getLayoutResID() {
        // act_base_search must hold every id that bindView looks up, because the cancel and delete
        // views get listeners right away.
        return R.layout.act_base_search;
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views are bound first because every listener below refers to them.
        bindView();
        // 搜索按钮的监听
        keywordsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false below leaves the action unconsumed, so the editor's default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //.判断是否是“SEARCH”键
                    closeKeyboard(keywordsEt);
                    searchData(keywordsEt.getText().toString());
                }
                return false;
            }
        });
        keywordsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box switches back to history; typing on its own never starts a
                // search.
                if (TextUtils.isEmpty(s)) {
                    showHistoryLayout();
                }
            }
        });
        searchResultRv.setLayoutManager(new LinearLayoutManager(this));
        // initAdapter runs once here. The decoration below also captures this adapter and uses it
        // to count rows.
        BaseQuickAdapter adapter = initAdapter();
        searchResultRv.setAdapter(adapter);
        searchResultRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example: with 3 items and load-more off, position 0 gets a 10dp top gap,
                // position 2 a 10dp bottom gap and position 1 none. A single item gets only the
                // top gap, because the first branch wins.
                int pos = searchResultRv.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = SizeUtils.dp2px(10);
                    outRect.bottom = 0;
                } else if ((pos + 1) == adapter.getData().size() && !mIsLoadMoreEnable) {
                    // 最后一项，并且没有加载更多
                    outRect.top = 0;
                    outRect.bottom = SizeUtils.dp2px(10);
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });

        // The screen starts in history mode; with no stored history, both the history panel and
        // the results stay hidden.
        showHistoryLayout();
    }

    @Override
    public void initData() {

    }

    /**
     * Called once from initView. The adapter it returns backs the result list, and its item count
     * drives the decoration.
     */
    protected abstract BaseQuickAdapter initAdapter();

    private void bindView() {
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        deleteHistoryIv = (ImageView) findViewById(R.id.delete_history_iv);
        keywordsEt = (EditText) findViewById(R.id.keywords_et);
        searchResultRv = (RecyclerView) findViewById(R.id.search_result_rv);
        historyLayout = findViewById(R.id.search_history_layout);
        keywordsLayout = findViewById(R.id.history_keywords_layout);
        searchResultTv = findViewById(R.id.search_result_tv);

        // Both clicks share onViewClicked, which branches on the view id.
        cancelTv.setOnClickListener(this::onViewClicked);
        deleteHistoryIv.setOnClickListener(this::onViewClicked);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.cancel_tv) {
            finish();
        } else if (id == R.id.delete_history_iv) {
            // 清除搜索历史
            deleteSearchHistory();
        }
    }

    /**
     * 根据关键字搜索
     */
    protected void searchData(String keywords) {
        // Empty input shows a prompt and changes nothing: no history row is written, and mKeywords
        // keeps its old value.
        if (TextUtils.isEmpty(keywords)) {
            showToast(R.string.enter_keywords);
            return;
        }
        closeKeyboard(keywordsEt);
        if (historyLayout.isShown()) {
            historyLayout.setVisibility(View.GONE);
        }
        searchResultTv.setVisibility(View.VISIBLE);
        searchResultRv.setVisibility(View.VISIBLE);
        // Writing the keywords back fills the box when the search came from a history tag. The
        // text is not empty, so the watcher does not switch back to history.
        keywordsEt.setText(keywords);

        addSearchHistory(keywords);

        mKeywords = keywords;

    }


    /**
     * 加入搜索记录表
     */
    private void addSearchHistory(String keywords) {
        SearchHistoryModel historyModel = new SearchHistoryModel(TimeUtils.getNowMills(), keywords, getType());
        // Deleting rows with the same keywords and then inserting leaves a single row for that
        // text. The delete matches on keywords only, so the same text stored under another type is
        // removed too.
        SearchHistoryModelDao searchHistoryModelDao = BaseApplication.getDaoSession().getSearchHistoryModelDao();

        // 先删除已有此记录
        searchHistoryModelDao.queryBuilder().where(SearchHistoryModelDao.Properties.Keywords.eq(keywords))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // 再插入
        searchHistoryModelDao.insertOrReplace(historyModel);
    }

    /**
     * 读取搜索记录表
     */
    private List<SearchHistoryModel> getSearchHistory() {
        // At most ten rows of the current type, highest id first.
        List<SearchHistoryModel> searchHistory = BaseApplication.getDaoSession()
                .getSearchHistoryModelDao().queryBuilder()
                .where(SearchHistoryModelDao.Properties.Type.eq(getType()))
                .orderDesc(SearchHistoryModelDao.Properties.Id).limit(10)
                .list();
        return searchHistory;
    }


    /**
     * 清除搜索记录表
     */
    private void deleteSearchHistory() {
        // Nothing is deleted until the dialog's confirm callback runs.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentStr(getResources().getString(R.string.delete_search_history));
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // Removes only the rows of the current type. The tags and panel are cleared by
                // hand here because showHistoryLayout is not rerun.
                BaseApplication.getDaoSession()
                        .getSearchHistoryModelDao().queryBuilder()
                        .where(SearchHistoryModelDao.Properties.Type.eq(getType()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();// 删除当前类型的搜索记录

                keywordsLayout.removeAllViews();
                historyLayout.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }


    /**
     * 显示历史
     */
    private void showHistoryLayout() {
        searchResultTv.setVisibility(View.GONE);
        // Clearing the adapter's data keeps old results from reappearing the next time the list is
        // shown. The type check also skips this when no adapter is set.
        if(searchResultRv.getAdapter() instanceof BaseQuickAdapter){
            ((BaseQuickAdapter)searchResultRv.getAdapter()).setNewData(null);
        }
        searchResultRv.setVisibility(View.GONE);
        List<SearchHistoryModel> searchHistoryModels = getSearchHistory();
        // ObjectUtils.isEmpty treats both null and an empty list as empty.
        if (!ObjectUtils.isEmpty(searchHistoryModels)) {
            historyLayout.setVisibility(View.VISIBLE);
            keywordsLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(BaseSearchActivity.this);
            for (SearchHistoryModel model : searchHistoryModels) {
                // The item is inflated against the flex layout for its layout params but not
                // attached. The TextView found inside it is what gets added below.
                View view = inflater.inflate(R.layout.item_search_history, keywordsLayout, false);
                TextView keywordsTv = view.findViewById(R.id.history_keywords_tv);
                keywordsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the tag's own text at click time, so a tap reruns the search for
                        // that keyword and records it in history again.
                        searchData(keywordsTv.getText().toString());
                    }
                });
                keywordsTv.setText(model.getKeywords());
                keywordsLayout.addView(keywordsTv);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }
}
