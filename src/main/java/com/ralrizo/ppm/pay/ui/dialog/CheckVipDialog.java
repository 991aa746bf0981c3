/*
 * Bottom sheet dialog that lists membership privileges and offers a button to open membership. The
 * constructor flattens the children of every PrivilegeData into one list. onCreate sets the
 * layout, pins the window full width at the bottom and feeds that list to a CheckVipAdapter. The
 * open button dismisses and starts MembershipActivity, and the close icon only dismisses.
 */
package com.ralrizo.ppm.pay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.model.PrivilegeModel;
import com.ralrizo.ppm.pay.ui.activity.MembershipActivity;
import com.ralrizo.ppm.pay.ui.adapter.CheckVipAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员对话框
 */
public class CheckVipDialog extends Dialog {

    /**
     * Flat list of all privilege children, ordered by group and then by each group's own child
     * order.
     */
    private List<PrivilegeModel> items;

    public CheckVipDialog(@NonNull Context context, List<PrivilegeData> result) {
        super(context);
        // Not cancelable, so back press does not close it; only the open and close buttons do.
        setCancelable(false);
        items = new ArrayList<>();

        // A null or empty result leaves the list empty, so the dialog shows no rows instead of
        // failing.
        if (!ObjectUtils.isEmpty(result)) {
            for (PrivilegeData item : result) {
                items.addAll(item.getChildren());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_charge_tips);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView rv = findViewById(R.id.vip_charge_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        CheckVipAdapter adapter = new CheckVipAdapter();
        adapter.setNewData(items);
        rv.setAdapter(adapter);
        //开通会员
        findViewById(R.id.open_vip_btn).setOnClickListener(v -> {
            // Dismissed first, then the membership screen is started from the dialog's context.
            dismiss();
            MembershipActivity.start(getContext(), 0);
        });

        findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());

    }
}
