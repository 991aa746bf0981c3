/*
 * Draws the badge in onDraw, after the normal radio-button drawing, from mBadgeNumber.
 * setBadgeNumber stores the number and invalidates the view, so the next draw shows it; zero or a
 * negative number draws nothing.
 */
package com.ralrizo.base.baseproject.ui.widget.badge_radio_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.ralrizo.base.baseproject.R;

/**
 * A tab button with a red badge at its top right holding a count ("99+" above 99); no badge at 0.
 */
public class BadgeRadioButton extends AppCompatRadioButton {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeNumber;

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint.setColor(ContextCompat.getColor(context, R.color.base_red));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.base_white));
        mTextPaint.setTextSize(SizeUtils.sp2px(9));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeNumber(int number) {
        mBadgeNumber = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeNumber <= 0) {
            return;
        }
        String text = mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        float radius = SizeUtils.dp2px(8);
        // The badge centre sits 1.5 radii right of the horizontal middle. For example, with a
        // radius of 24px (8dp at 3x density), cx is width/2 + 36.
        float cx = getWidth() / 2f + radius * 1.5f;
        float cy = radius + getPaddingTop();
        // The badge is a pill that is never narrower than a circle. A single digit keeps halfWidth
        // at radius; for wider text of width w, halfWidth is w/2 + radius/2, which leaves radius/2
        // of red on each side.
        float halfWidth = Math.max(radius, mTextPaint.measureText(text) / 2 + radius / 2);
        canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, mBadgePaint);
        // ascent is negative, so subtracting (descent + ascent)/2 moves the baseline down until
        // the glyphs are vertically centred on cy.
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
