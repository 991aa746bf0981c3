/*
 * Keeps the caller's strings and listener until onCreate. There it styles the window (transparent
 * background, pinned to the bottom, full width), wraps each string in an unselected
 * CustomSelectModel for SingleSelectAdapter, and makes the cancel text dismiss the dialog. No
 * selection is kept: the models are rebuilt each time the dialog is created, and the listener
 * receives the original string.
 */
package com.ralrizo.base.baseproject.ui.widget.select;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.base.baseproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of texts at the bottom of the screen with a cancel button; a tap closes it and gives
 * the listener the position and text.
 */
public class SingleSelectBottomDialog extends Dialog {

    private final List<String> mItems;
    /**
     * This resolves to the nested, non-generic ISelectListener declared at the end of this class,
     * which shadows the package's generic interface of the same name.
     */
    private final ISelectListener mListener;
    private final boolean mDimEnabled;

    public SingleSelectBottomDialog(@NonNull Context context, List<String> items, ISelectListener listener) {
        this(context, items, listener, true);
    }

    /**
     * @param dimEnabled false keeps the screen behind undimmed, for a dialog opened over another.
     */
    public SingleSelectBottomDialog(@NonNull Context context, List<String> items, ISelectListener listener, boolean dimEnabled) {
        super(context);
        mItems = items;
        mListener = listener;
        mDimEnabled = dimEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_select);
        Window window = getWindow();
        // The transparent background lets the layout's own background show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Setting the layout after setContentView makes the window full width, replacing the
        // default dialog width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!mDimEnabled) {
            // A dim amount of 0 leaves the screen behind the dialog at full brightness.
            window.setDimAmount(0f);
        }
        findViewById(R.id.single_select_cancel_tv).setOnClickListener(v -> dismiss());

        List<CustomSelectModel> models = new ArrayList<>();
        for (String item : mItems) {
            models.add(new CustomSelectModel(item, false));
        }
        RecyclerView recyclerView = findViewById(R.id.single_select_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SingleSelectAdapter<CustomSelectModel> adapter = new SingleSelectAdapter<>(R.layout.item_single_select, models);
        // The dialog is dismissed before the listener runs, so anything the listener shows opens
        // after this dialog has closed.
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            // The adapter position indexes mItems directly; this works because the models were
            // built in the same order.
            mListener.onItemClick(position, mItems.get(position));
        });
        recyclerView.setAdapter(adapter);
    }

    public interface ISelectListener {
        void onItemClick(int position, String item);
    }
}
