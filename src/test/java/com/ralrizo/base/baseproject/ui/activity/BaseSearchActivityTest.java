/*
 * Drives a minimal search screen through its keyword field and the delete-and-confirm dialog, then
 * checks the history chips and the stored rows.
 */
package com.ralrizo.base.baseproject.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.dbmodel.app.SearchHistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The search history a search screen keeps: newest first, per type, cleared after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSearchActivityTest {

    /**
     * The smallest concrete search screen: it has type 1 and an adapter whose rows bind nothing,
     * because only the history layout is checked.
     */
    public static class TypeOneSearchActivity extends BaseSearchActivity<BasePresenter> {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        protected BaseQuickAdapter initAdapter() {
            return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                }
            };
        }
    }

    private static void search(TypeOneSearchActivity activity, String keywords) {
        // The clock moves 10 ms before each search, so no two searches in the test fall on the
        // same clock time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        activity.keywordsEt.setText(keywords);
        // Pressing the keyboard's search action is how the screen takes a search.
        activity.keywordsEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void historyNewestFirstPerTypeAndCleared() {
        // A type-2 entry stored before the screen opens must neither show in type 1's history nor
        // be deleted when that history is cleared, which is why the count is 1 at the end.
        BaseApplication.getDaoSession().getSearchHistoryModelDao().insert(new SearchHistoryModel(1L, "other", 2));
        TypeOneSearchActivity activity = Robolectric.buildActivity(TypeOneSearchActivity.class).setup().get();
        search(activity, "alpha");
        search(activity, "beta");
        // Searching alpha again leaves two chips, with alpha moved back in front of beta rather
        // than listed twice.
        search(activity, "alpha");
        // The history is expected to be visible once the field is emptied.
        activity.keywordsEt.setText("");

        FlexboxLayout keywords = activity.findViewById(R.id.history_keywords_layout);
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertEquals(2, keywords.getChildCount());
        assertEquals("alpha", ((TextView) keywords.getChildAt(0)).getText().toString());
        assertEquals("beta", ((TextView) keywords.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.delete_history_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_dialog_confirm_tv).performClick();
        // Runs any work the confirm click posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.historyLayout.getVisibility());
        assertEquals(1, BaseApplication.getDaoSession().getSearchHistoryModelDao().count());
        assertFalse(dialog.isShowing());
    }
}
