/*
 * A popup anchored below and to the right of a view that offers two sort keys, team name and join
 * time. Each tap on a key shows that key's check mark and arrow and hides the other key's. The tap
 * then flips that key's arrow by half a turn and reports the key type and the arrow's rotation to
 * the SortListener. Each key keeps its own rotation counter, so switching keys and back continues
 * where that key left off.
 */
package com.ralrizo.ppm.team.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrizo.ppm.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The two sort fields hold rotation angles in degrees. Each tap on a key adds 180 to that key's
 * field.
 */
public class MyJoinTeamListPop extends BasePopupWindow implements View.OnClickListener {
    private SortListener mListener;
    private ImageView choiceTeamName;
    private ImageView choiceTeamTime;
    private ImageView ivTeamName;
    private ImageView ivTeamTime;
    int sortTeamTime = 0;
    /**
     * The name counter starts at -180, so the first name tap sets the arrow to 0. The second tap
     * sets 180, the third 360, and so on.
     */
    int sortTeamName = -180;

    public MyJoinTeamListPop(Context context, SortListener listener) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is taken from a color resource, and the popup keeps its wrap-content size
        // instead of being fitted to the screen.
        setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.translatecolor)));
        setFitSize(false);
        setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, Gravity.BOTTOM | Gravity.RIGHT);
        this.mListener = listener;
        // The content view is set from the constructor, and the view lookups in onViewCreated rely
        // on that inflated layout.
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.join_team_sort_popview, null);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        choiceTeamName = contentView.findViewById(R.id.team_name_checkbox);
        choiceTeamTime = contentView.findViewById(R.id.team_add_time_checkbox);
        ivTeamName = contentView.findViewById(R.id.team_name_iv);
        ivTeamTime = contentView.findViewById(R.id.team_add_time_iv);

        // The listeners go on the whole row layouts, not on the check images, so a tap anywhere in
        // a row picks that sort.
        contentView.findViewById(R.id.team_add_time_layout).setOnClickListener(this);
        contentView.findViewById(R.id.team_name_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.team_name_layout) {
            choiceTeamName.setVisibility(View.VISIBLE);
            ivTeamName.setVisibility(View.VISIBLE);
            ivTeamName.setRotation((sortTeamName += 180));
            int rotation = (int) ivTeamName.getRotation();
            // Type 2 means sort by name. The order sent is the angle read back from the arrow view
            // rather than the counter itself.
            mListener.onSortData(2, rotation);
            choiceTeamTime.setVisibility(View.INVISIBLE);
            ivTeamTime.setVisibility(View.INVISIBLE);
        } else if (id == R.id.team_add_time_layout) {
            choiceTeamTime.setVisibility(View.VISIBLE);
            ivTeamTime.setVisibility(View.VISIBLE);
            // The extra 180 means the time arrow's first tap sets 360 (0 plus 180, plus 180), the
            // next 540. The angle is always one full turn past the counter, so the arrow faces the
            // way it would at the counter's value.
            ivTeamTime.setRotation((sortTeamTime += 180) + 180);
            int rotation = (int) ivTeamTime.getRotation();
            // Type 1 means sort by join time.
            mListener.onSortData(1, rotation);
            choiceTeamName.setVisibility(View.INVISIBLE);
            ivTeamName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This callback receives the sort key type (1 for time, 2 for name) and the arrow's rotation
     * in degrees as the order.
     */
    public interface SortListener {
        void onSortData(int type, int orderBy);
    }
}
