/*
 * Shows a popup, placed relative to an anchor view, that offers sorting by name, size or time plus
 * a multi-select toggle. Tapping a sort row marks it chosen, turns its arrow a further 180 degrees
 * and hides the other rows' marks and arrows. It then reports a type code and the arrow angle to
 * the SortListener. The three counters keep each row's angle between taps for the life of the
 * popup, and the multi-select mark is hidden again each time the popup shows.
 */
package com.ralrizo.ppm.ezwalker.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrizo.ppm.R;

import razerdp.basepopup.BasePopupWindow;

public class LocalListPop extends BasePopupWindow implements View.OnClickListener {

    private ImageView choiceFileName;
    private ImageView choiceFileSize;
    private ImageView choiceFileTime;
    private ImageView ivFileName;
    private ImageView ivFileSize;
    private ImageView ivFileTime;


    private ImageView multiChoice;
    /**
     * The name and size counters start at -180, so the first tap on either row yields angle 0 and
     * each later tap adds 180.
     */
    int sortSize = -180;
    int sortTime = 0;
    int sortName = -180;
    private SortListener mListener;

    public LocalListPop(Context context, SortListener listener) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.translatecolor)));
        setFitSize(false);
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.RIGHT);
        mListener = listener;
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pop_local_list, null);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        choiceFileName = contentView.findViewById(R.id.file_name_checkbox);
        choiceFileSize = contentView.findViewById(R.id.file_size_checkbox);
        choiceFileTime = contentView.findViewById(R.id.file_time_checkbox);
        ivFileName = contentView.findViewById(R.id.file_name_iv);
        ivFileSize = contentView.findViewById(R.id.file_size_iv);
        ivFileTime = contentView.findViewById(R.id.file_time_iv);
        multiChoice = contentView.findViewById(R.id.mutiny_choice_checkbox);
        contentView.findViewById(R.id.file_name_layout).setOnClickListener(this);
        contentView.findViewById(R.id.file_size_layout).setOnClickListener(this);
        contentView.findViewById(R.id.file_time_layout).setOnClickListener(this);
        contentView.findViewById(R.id.mutiny_choice_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.file_name_layout) {
            choiceFileName.setVisibility(View.VISIBLE);
            ivFileName.setVisibility(View.VISIBLE);
            // Example: on the first tap sortName goes from -180 to 0, so the arrow points at 0 and
            // the listener gets (1, 0). The second tap gives (1, 180) and the third sets 360.
            sortName = sortName + 180;
            ivFileName.setRotation(sortName);
            // The angle sent is read back from the view as an int rather than taken from the
            // counter.
            int angleName = (int) ivFileName.getRotation();
            mListener.onSortData(1, angleName);
            choiceFileSize.setVisibility(View.INVISIBLE);
            choiceFileTime.setVisibility(View.INVISIBLE);
            ivFileSize.setVisibility(View.INVISIBLE);
            ivFileTime.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.file_size_layout) {
            choiceFileSize.setVisibility(View.VISIBLE);
            ivFileSize.setVisibility(View.VISIBLE);
            sortSize = sortSize + 180;
            ivFileSize.setRotation(sortSize);
            int angleSize = (int) ivFileSize.getRotation();
            // Type code 2 is for size and is handled like the name row: the first tap reports
            // angle 0, the next 180.
            mListener.onSortData(2, angleSize);
            choiceFileName.setVisibility(View.INVISIBLE);
            choiceFileTime.setVisibility(View.INVISIBLE);
            ivFileName.setVisibility(View.INVISIBLE);
            ivFileTime.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.file_time_layout) {
            choiceFileTime.setVisibility(View.VISIBLE);
            ivFileTime.setVisibility(View.VISIBLE);
            sortTime = sortTime + 180;
            // The time arrow is rotated to its counter plus 180. The first tap sets 360 and the
            // second 540, and the value read back is reported with type 3.
            ivFileTime.setRotation(sortTime + 180);
            int angleTime = (int) ivFileTime.getRotation();
            mListener.onSortData(3, angleTime);
            choiceFileName.setVisibility(View.INVISIBLE);
            choiceFileSize.setVisibility(View.INVISIBLE);
            ivFileName.setVisibility(View.INVISIBLE);
            ivFileSize.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.mutiny_choice_layout) {
            // isShown also requires the view's ancestors to be visible and attached, so the toggle
            // follows on-screen visibility. The listener is told on every tap, whatever the new
            // state.
            multiChoice.setVisibility(multiChoice.isShown() ? View.INVISIBLE : View.VISIBLE);
            mListener.onMultiChoice();
        }
    }

    @Override
    public void onShowing() {
        super.onShowing();
        // Each showing starts with the multi-select mark hidden, while the sort marks, arrows and
        // counters keep their last state.
        multiChoice.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the owner of the popup. onSortData gets 1 for name, 2 for size or 3 for time,
     * along with the arrow angle in degrees.
     */
    public interface SortListener {
        void onSortData(int type, int rotation);

        void onMultiChoice();
    }
}
