// Stand-in for com.avatarfirst.avatargenlib (AvatarGenerator), which no registry serves.
package com.avatarfirst.avatargenlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/** Letter avatars: a label drawn in white on a coloured square or circle. */
public class AvatarGenerator {

    public static class AvatarBuilder {
        private final Context mContext;
        private String mLabel = "";
        private int mSize;
        private int mBackgroundColor = Color.GRAY;
        private int mTextSizeSp;
        private boolean mCircle;

        public AvatarBuilder(Context context) {
            mContext = context;
        }

        public AvatarBuilder setLabel(String label) {
            mLabel = label;
            return this;
        }

        /** Width and height in pixels. */
        public AvatarBuilder setAvatarSize(int size) {
            mSize = size;
            return this;
        }

        public AvatarBuilder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        /** Text size in sp. */
        public AvatarBuilder setTextSize(int textSize) {
            mTextSizeSp = textSize;
            return this;
        }

        public AvatarBuilder toSquare() {
            mCircle = false;
            return this;
        }

        public AvatarBuilder toCircle() {
            mCircle = true;
            return this;
        }

        public Drawable build() {
            Bitmap bitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mBackgroundColor);
            if (mCircle) {
                canvas.drawCircle(mSize / 2f, mSize / 2f, mSize / 2f, paint);
            } else {
                canvas.drawRect(0, 0, mSize, mSize, paint);
            }
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp, mContext.getResources().getDisplayMetrics()));
            float baseline = mSize / 2f - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mLabel, mSize / 2f, baseline, paint);
            return new BitmapDrawable(mContext.getResources(), bitmap);
        }
    }
}
