/*
 * Shows the caller's models through SingleSelectAdapter in the shared dialog layout, with the
 * cancel button hidden. A tap passes the position to the adapter's singleSelect, closes the
 * dialog, and then hands the listener the position and the model taken from mData.
 */
package com.ralrizo.base.baseproject.ui.widget.select;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.base.baseproject.R;

import java.util.List;

/**
 * A list to pick one item from. The pick is marked on the items, so a dialog shown again shows it,
 * then the dialog closes and tells the listener.
 */
public class SingleSelectDialog<T extends ISelectModel> extends Dialog {

    private final List<T> mData;
    private final ISelectListener<T> mListener;

    public SingleSelectDialog(@NonNull Context context, List<T> data, ISelectListener<T> listener) {
        super(context);
        mData = data;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_select);
        // With cancel hidden, the dialog closes either on a pick or through the normal Dialog
        // cancel by the back key or a touch outside; neither of those cancels calls the listener.
        findViewById(R.id.single_select_cancel_tv).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.single_select_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SingleSelectAdapter<T> adapter = new SingleSelectAdapter<>(R.layout.item_single_select, mData);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Marking comes first so the adapter records the pick. The dialog closes before the
            // listener runs, and the listener gets the item from mData at the same position.
            adapter.singleSelect(position);
            dismiss();
            mListener.onItemClick(position, mData.get(position));
        });
        recyclerView.setAdapter(adapter);
    }
}
