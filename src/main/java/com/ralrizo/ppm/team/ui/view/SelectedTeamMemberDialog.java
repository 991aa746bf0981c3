/*
 * A bottom dialog that lists the given team members and lets the user toggle each one's selection
 * in place. Every toggle is reported at once to the SelectChangeListener, and the dialog closes
 * only through its close or confirm button. Each of those calls its own callback before
 * dismissing. The three callbacks and the member list come from the constructor, so they must be
 * set up before the dialog is shown.
 */
package com.ralrizo.ppm.team.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.adapter.SelectedTeamMemberAdapter;
import com.ralrizo.ppm.team.model.RecordsModel;

import java.util.List;

public class SelectedTeamMemberDialog extends BaseDialog {
    /**
     * This is the list passed by the caller and handed to the adapter. Selection flags are flipped
     * on its items, so the caller can read them after confirm.
     */
    private List<RecordsModel> mData;
    private SelectChangeListener mSelectChangeListener;
    private ConfirmLister mLister;
    private CancelLister mCancelLister;

    public SelectedTeamMemberDialog(List<RecordsModel> mData, SelectChangeListener mSelectChangeListener, ConfirmLister lister, CancelLister cancelLister) {
        this.mData = mData;
        this.mSelectChangeListener = mSelectChangeListener;
        this.mLister = lister;
        this.mCancelLister = cancelLister;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_selected_team_member;
    }

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public void initView(Bundle bundle) {
        RecyclerView recyclerView = mRootView.findViewById(R.id.data_rv);
        SelectedTeamMemberAdapter selectedTeamMemberAdapter = new SelectedTeamMemberAdapter(mData);
        selectedTeamMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel item = selectedTeamMemberAdapter.getItem(position);
                // The flag flips before the row is redrawn and before the listener is told. The
                // listener therefore sees the new state, for example true after the first tap on
                // an unselected member.
                item.setSelect(!item.isSelect());
                selectedTeamMemberAdapter.notifyItemChanged(position);
                mSelectChangeListener.onSelectChange(item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(selectedTeamMemberAdapter);

        mRootView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback runs before dismissing; with cancel turned off, this button
                // and the confirm button are the only ways out.
                mCancelLister.onCancel();
                dismiss();
            }
        });

        mRootView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLister.onConfirm();
                dismiss();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Turning cancel off means back presses and outside taps do not dismiss. This ensures that
        // either onCancel or onConfirm is called.
        setCancelable(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The width is the screen width less 30dp. On a 1080px wide screen at density 3, that
            // is 1080 - 90 = 990px, so the bottom sheet has a small side margin.
            int width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This runs on each resume, so the layout is applied again whenever the dialog comes
            // back to the front.
            window.setLayout(width, height);
        }
    }

    /**
     * This is called once for every tap, with the member whose flag was just flipped.
     */
    public interface SelectChangeListener {
        void onSelectChange(RecordsModel recordsModel);
    }

    public interface ConfirmLister {
        void onConfirm();
    }

    public interface CancelLister {
        void onCancel();
    }
}
