/*
 * Popup shown below and right of an anchor that offers sorting by size or by time, list or grid
 * layout, and a multi-select toggle, and passes each choice to a PopListener. The layout is
 * inflated in the constructor and its views are looked up in onViewCreated, so onClick and
 * setMultiChoiceModel depend on that having run. The list/grid choice is kept in SPUtils under
 * "is_grid", so the check marks show the stored layout each time the popup is built. Sort
 * direction is tracked per key as a rotation angle, which also turns the arrow icon.
 */
package com.ralrizo.ppm.cloudpage.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.ralrizo.ppm.R;

import razerdp.basepopup.BasePopupWindow;

public class ProjectFilePop extends BasePopupWindow implements View.OnClickListener {
    private PopListener mListener;
    private boolean isMultiChoiceModel;
    private ImageView choiceFileSize, choiceFileTime, lineChoice, gridChoice, multiChoice;
    private ImageView ivFileSize, ivFileTime;

    /**
     * Arrow angles in degrees, each moved 180 per click, and the order is read back from them.
     * Size starts at -180 so that its first click gives "desc", while the first time click gives
     * "asc".
     */
    private int sortSizeRotation = -180;
    private int sortTimeRotation = 0;

    public ProjectFilePop(Context context, boolean isMultiChoiceModel, PopListener listener) {
        // -2 matches ViewGroup.LayoutParams.WRAP_CONTENT for width and height.
        super(context, -2, -2);
        setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.translatecolor)));
        setFitSize(false);
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.RIGHT);
        this.isMultiChoiceModel = isMultiChoiceModel;
        mListener = listener;
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.project_sort_popview, null);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        choiceFileSize = (ImageView) contentView.findViewById(R.id.file_size_checkbox);
        choiceFileTime = (ImageView) contentView.findViewById(R.id.file_time_checkbox);
        lineChoice = (ImageView) contentView.findViewById(R.id.file_list_mode_checkbox);
        gridChoice = (ImageView) contentView.findViewById(R.id.file_grid_mode_checkbox);
        multiChoice = (ImageView) contentView.findViewById(R.id.mutiny_choice_checkbox);
        setMultiChoiceModel(isMultiChoiceModel);
        ivFileSize = (ImageView) contentView.findViewById(R.id.file_size_iv);
        ivFileTime = (ImageView) contentView.findViewById(R.id.file_time_iv);

        contentView.findViewById(R.id.file_size_layout).setOnClickListener(this);
        contentView.findViewById(R.id.file_change_time_layout).setOnClickListener(this);
        contentView.findViewById(R.id.mutiny_choice_layout).setOnClickListener(this);
        contentView.findViewById(R.id.file_list_mode_layout).setOnClickListener(this);
        contentView.findViewById(R.id.file_grid_mode_layout).setOnClickListener(this);

        if (SPUtils.getInstance().getBoolean("is_grid", false)) {
            gridChoice.setVisibility(View.VISIBLE);
            lineChoice.setVisibility(View.INVISIBLE);
        } else {
            lineChoice.setVisibility(View.VISIBLE);
            gridChoice.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String order;
        if (v.getId() == R.id.file_size_layout) {
            // Only the chosen sort key shows its check mark and arrow; the other pair is hidden.
            choiceFileTime.setVisibility(View.INVISIBLE);
            ivFileTime.setVisibility(View.INVISIBLE);
            choiceFileSize.setVisibility(View.VISIBLE);
            ivFileSize.setVisibility(View.VISIBLE);

            // Each click moves the angle 180 further. Size goes 0, 180, 360, which gives desc,
            // asc, desc, because angle / 180 is even for desc. The other key keeps its own angle,
            // so going back to it resumes its own alternation.
            ivFileSize.setRotation(sortSizeRotation);
            sortSizeRotation = sortSizeRotation + 180;

            ivFileSize.setRotation(sortSizeRotation);
            order = (int) (ivFileSize.getRotation()) / 180 % 2 == 0 ? "desc" : "asc";
            mListener.setSortBySize(order);

        } else if (v.getId() == R.id.file_change_time_layout) {
            choiceFileSize.setVisibility(View.INVISIBLE);
            ivFileSize.setVisibility(View.INVISIBLE);
            choiceFileTime.setVisibility(View.VISIBLE);
            ivFileTime.setVisibility(View.VISIBLE);

            ivFileTime.setRotation(sortTimeRotation);
            sortTimeRotation = sortTimeRotation + 180;
            ivFileTime.setRotation(sortTimeRotation);
            order = (int) (ivFileTime.getRotation()) / 180 % 2 == 0 ? "desc" : "asc";
            mListener.setSortByTime(order);

        } else if (v.getId() == R.id.file_list_mode_layout) {
            // Stores the layout choice so that the next popup shows the same check mark.
            SPUtils.getInstance().put("is_grid", false);
            lineChoice.setVisibility(View.VISIBLE);
            gridChoice.setVisibility(View.INVISIBLE);
            mListener.setListModel();
        } else if (v.getId() == R.id.file_grid_mode_layout) {
            SPUtils.getInstance().put("is_grid", true);
            gridChoice.setVisibility(View.VISIBLE);
            lineChoice.setVisibility(View.INVISIBLE);
            mListener.setGridModel();
        } else if (v.getId() == R.id.mutiny_choice_layout) {
            // The listener decides the new selection state and returns it, and the check mark
            // follows that value before the popup closes.
            boolean is_select_model = mListener.setSelectModel();
            setMultiChoiceModel(is_select_model);
            dismiss();
        }
    }

    public void setMultiChoiceModel(boolean isMultiChoiceModel) {
        multiChoice.setVisibility(isMultiChoiceModel ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Callbacks for each option. The sort methods receive "asc" or "desc", and setSelectModel
     * returns whether multi-select is now on.
     */
    public interface PopListener {
        void setSortBySize(String order);

        void setSortByTime(String order);

        void setGridModel();

        void setListModel();

        boolean setSelectModel();
    }
}
