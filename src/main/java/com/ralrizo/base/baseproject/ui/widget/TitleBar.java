/*
 * Builds the bar in code as a FrameLayout with three children: a left TextView carrying the back
 * arrow, a title TextView centred over the whole width, and a LinearLayout at the end edge that
 * holds one ImageView per added action. The constructor creates all three, so the setters only
 * change text or the action row. attachActivity installs the bar as the custom view of the
 * activity's support action bar. Each icon stores its ImageAction as its tag, and getViewByAction
 * uses that tag to find the icon again.
 */
package com.ralrizo.base.baseproject.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrizo.base.baseproject.R;

/**
 * The screen's title bar, shown as the action bar's whole content: a back arrow that finishes the
 * activity with an optional text beside it, a centred title, and image actions on the right.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftTv;
    private final TextView mTitleTv;
    private final LinearLayout mActionLayout;

    public TitleBar(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.base_white));
        // One padding of 12dp is shared: the left text gets it on both sides, and the action row
        // gets half of it (6dp) on its end edge.
        int padding = SizeUtils.dp2px(12);

        mLeftTv = new TextView(context);
        mLeftTv.setGravity(Gravity.CENTER_VERTICAL);
        mLeftTv.setPadding(padding, 0, padding, 0);
        mLeftTv.setCompoundDrawablePadding(SizeUtils.dp2px(4));
        // The relative variant puts the arrow at the start edge, so it moves to the right in
        // right-to-left layouts.
        mLeftTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                androidx.appcompat.R.drawable.abc_ic_ab_back_material, 0, 0, 0);
        mLeftTv.setTextColor(ContextCompat.getColor(context, R.color.base_black));
        mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Going through onBackPressed lets the activity's own back handling run. The instanceof
        // check means a context that is not an Activity, such as a wrapper, makes the tap do
        // nothing.
        mLeftTv.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        // Full height makes the whole height of the bar tappable, not just the text.
        addView(mLeftTv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        mTitleTv = new TextView(context);
        // A single line keeps a long title from growing the bar's height.
        mTitleTv.setSingleLine();
        mTitleTv.setTextColor(ContextCompat.getColor(context, R.color.base_black));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mTitleTv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mActionLayout = new LinearLayout(context);
        mActionLayout.setPadding(0, 0, padding / 2, 0);
        addView(mActionLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * Puts this bar in place of the activity's action bar content, edge to edge.
     */
    public void attachActivity(AppCompatActivity activity) {
        // The activity must have a support action bar, either from its theme or from a Toolbar set
        // as the action bar. Without one this is null and the next line throws.
        ActionBar actionBar = activity.getSupportActionBar();
        // The built-in title is turned off so it is not drawn beside the custom view.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Zero elevation removes the shadow under the bar.
        actionBar.setElevation(0);
        actionBar.setCustomView(this, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Once set as the custom view, the bar's parent can be the Toolbar behind the action bar.
        // Zeroing that Toolbar's content insets removes the default start gap so the bar runs edge
        // to edge.
        if (getParent() instanceof Toolbar) {
            ((Toolbar) getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitle(@StringRes int title) {
        mTitleTv.setText(title);
    }

    /** The text beside the back arrow. */
    public void setLeftText(@StringRes int text) {
        mLeftTv.setText(text);
    }

    /**
     * Each call appends one icon after those already added, so icons appear in call order. Adding
     * the same action twice gives two icons with the same tag, and getViewByAction returns the
     * first one it finds.
     */
    public void addAction(ImageAction action) {
        ImageView view = new ImageView(getContext());
        int padding = SizeUtils.dp2px(8);
        view.setPadding(padding, 0, padding, 0);
        view.setImageResource(action.mDrawable);
        // findViewWithTag matches tags with equals, which is object identity unless a subclass
        // overrides it.
        view.setTag(action);
        // The method reference passes the tapped ImageView itself to performAction.
        view.setOnClickListener(action::performAction);
        mActionLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Counts the icons added since the last removeAllActions.
     */
    public int getActionCount() {
        return mActionLayout.getChildCount();
    }

    /** The view showing the action, or null when it is not on the bar. */
    public View getViewByAction(ImageAction action) {
        return mActionLayout.findViewWithTag(action);
    }

    public void removeAllActions() {
        mActionLayout.removeAllViews();
    }

    /**
     * An icon on the right of the bar; a tap calls performAction with the icon's view.
     */
    public static abstract class ImageAction {
        /**
         * A drawable resource id, read directly by addAction through the outer class.
         */
        private final int mDrawable;

        public ImageAction(@DrawableRes int drawable) {
            mDrawable = drawable;
        }

        public abstract void performAction(View view);
    }
}
