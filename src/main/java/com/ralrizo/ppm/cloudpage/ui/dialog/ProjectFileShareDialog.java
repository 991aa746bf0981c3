/*
 * Shows a non-cancelable share sheet anchored to the bottom of the screen for a number of files,
 * and reports the user's choice to an ISelectListener as an integer code. onCreate sizes the
 * window and puts the file count in the header. It shows or hides the download row and wires each
 * view: share_copy_Link sends 0, share_Link_team sends 1, is_open_download sends 3 and
 * share_code_Link sends 4. The link validity period is read from the SPUtils key
 * "share_limit_time" and rendered by setTimeLimitStr. showLimitDialog lets the user pick a new
 * period, writes it back under the same key and reports code 2.
 */
package com.ralrizo.ppm.cloudpage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectBottomDialog;
import com.ralrizo.ppm.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectFileShareDialog extends Dialog {

    private ISelectListener mSelectListener;
    private SingleSelectBottomDialog mTimeLimitDialog = null;
    private TextView shareLimitTitleTv, shareLimitDesc;
    /**
     * size is substituted into the header text in onCreate, and isAllowDownload decides whether
     * the download row is shown.
     */
    private int getShareLimitTime, size;
    private boolean isAllowDownload;

    public ProjectFileShareDialog(@NonNull Context context, ISelectListener selectListener, int getShareLimitTime, int size, boolean isAllowDownload) {
        super(context);
        mSelectListener = selectListener;
        this.getShareLimitTime = getShareLimitTime;
        this.size = size;
        this.isAllowDownload = isAllowDownload;
        // With cancelable off, the back key and outside touches do not close the sheet, so it
        // closes only through the close view or an option that calls dismiss().
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_share);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, a vertical margin of 0.025 of the screen height lifts the sheet
        // slightly off the bottom edge, and the width is 90% of the screen, for example 972 px on
        // a 1080 px screen.
        params.verticalMargin = 0.025F;
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView fileNameTv = findViewById(R.id.file_name_tv);
        // The string resource must take one integer argument, because String.format fills it with
        // size.
        fileNameTv.setText(String.format(getContext().getResources().getString(R.string.share_in_total_files), size));
        if (!isAllowDownload) {
            findViewById(R.id.share_download_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.share_download_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.project_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.share_copy_Link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback and the dismiss both happen only when a listener exists, so with a
                // null listener the click does nothing and the sheet stays open.
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 0);
                    dismiss();
                }
            }
        });
        findViewById(R.id.share_Link_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 1);
                    dismiss();
                }
            }
        });
        // Code 3 is reported without dismissing, so the sheet stays open after the download toggle
        // is tapped.
        findViewById(R.id.is_open_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 3);
                }
            }
        });
        findViewById(R.id.share_code_Link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onItemClick(view, 4);
                    dismiss();
                }
            }
        });
        findViewById(R.id.share_limit_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitDialog();
            }
        });
        shareLimitDesc = findViewById(R.id.share_limit_desc);
        shareLimitTitleTv = findViewById(R.id.share_limit_time_tv);
        // Falls back to 30 days when nothing is stored. This must run after the two TextViews are
        // found, because setTimeLimitStr writes into them.
        setTimeLimitStr(SPUtils.getInstance().getInt("share_limit_time", 30));
    }

    /**
     * Renders a period in days: 0 means no expiry and uses fixed texts, while any other value is
     * formatted into the description. Only 1, 7 and 30 have a matching title, so a stored 14 would
     * show "14" in the description and leave the title text unchanged.
     */
    private void setTimeLimitStr(int limitTime) {
        if (limitTime == 0) {
            shareLimitTitleTv.setText(getContext().getResources().getString(R.string.valid_forever_day));
            shareLimitDesc.setText(getContext().getResources().getString(R.string.validity_desc));
        } else {
            String desc = String.format(getContext().getResources().getString(R.string.share_link_limit_desc), limitTime);
            if (limitTime == 1) {
                shareLimitTitleTv.setText(getContext().getResources().getString(R.string.valid_for_1_day));
            } else if (limitTime == 7) {
                shareLimitTitleTv.setText(getContext().getResources().getString(R.string.valid_for_7_day));
            } else if (limitTime == 30) {
                shareLimitTitleTv.setText(getContext().getResources().getString(R.string.valid_for_30_day));
            }
            shareLimitDesc.setText(desc);
        }
    }

    private void showLimitDialog() {
        List<String> dataSet = new ArrayList<>();
        dataSet.add(getContext().getResources().getString(R.string.valid_for_1_day));
        dataSet.add(getContext().getResources().getString(R.string.valid_for_7_day));
        dataSet.add(getContext().getResources().getString(R.string.valid_for_30_day));
        dataSet.add(getContext().getResources().getString(R.string.valid_forever_day));
        // The picker is built once and reused, so dataSet only matters on the first call and later
        // calls just show the same dialog.
        if (null == mTimeLimitDialog) {
            mTimeLimitDialog = new SingleSelectBottomDialog(getContext(), dataSet, new SingleSelectBottomDialog.ISelectListener() {
                @Override
                public void onItemClick(int position, String text) {
                    int time;
                    // Positions follow the order of dataSet: 0 gives 1 day, 1 gives 7 days, 2
                    // gives 30 days, and the last entry gives 0, which setTimeLimitStr treats as
                    // forever.
                    if (position == 0) {
                        time = 1;
                    } else if (position == 1) {
                        time = 7;
                    } else if (position == 2) {
                        time = 30;
                    } else {
                        time = 0;
                    }
                    setTimeLimitStr(time);
                    SPUtils.getInstance().put("share_limit_time", time);
                    if (mSelectListener != null) {
                        // Code 2 passes a null view, so the listener must not use the view for
                        // this code.
                        mSelectListener.onItemClick(null, 2);
                    }
                }
            }, false);
        }
        mTimeLimitDialog.show();
    }


    public interface ISelectListener {
        void onItemClick(View view, int selectType);
    }
}
