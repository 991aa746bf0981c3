/*
 * Follows the same flow as SingleSelectDialog, but in a BasePopupWindow that is full width, sized
 * to its content, and placed below its anchor. The constructor sets the content layout; the list
 * is wired in onViewCreated, which receives the inflated content view. A tap passes the position
 * to the adapter's singleSelect, dismisses the popup, and then calls the listener with the item
 * from mData.
 */
package com.ralrizo.base.baseproject.ui.widget.select;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.base.baseproject.R;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * A drop-down list under its anchor to pick one item; the pick is marked on the items, the popup
 * closes and tells the listener.
 */
public class SingleSelectPop<T extends ISelectModel> extends BasePopupWindow {

    private final List<T> mData;
    private final ISelectListener<T> mListener;

    public SingleSelectPop(Context context, List<T> data, ISelectListener<T> listener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fields are set before setContentView, so they are in place whenever onViewCreated
        // reads them.
        mData = data;
        mListener = listener;
        // BOTTOM relative to the anchor puts the popup below the view it is shown from.
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM);
        setContentView(R.layout.dialog_single_select);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // There is no cancel button; the popup closes on a pick or through the popup's own
        // dismissal.
        contentView.findViewById(R.id.single_select_cancel_tv).setVisibility(View.GONE);
        RecyclerView recyclerView = contentView.findViewById(R.id.single_select_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SingleSelectAdapter<T> adapter = new SingleSelectAdapter<>(R.layout.item_single_select, mData);
        adapter.setOnItemClickListener((a, view, position) -> {
            // The order is: record the pick in the adapter, close the popup, and only then call
            // the listener with the item at that position.
            adapter.singleSelect(position);
            dismiss();
            mListener.onItemClick(position, mData.get(position));
        });
        recyclerView.setAdapter(adapter);
    }
}
