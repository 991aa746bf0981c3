/*
 * An image view for the slider captcha. setBitmap stretches the background to fill the view and
 * stores the puzzle piece with its row. move turns the slider's 0–100 progress into an x in
 * picture pixels. onDraw scales the piece's square by the ratio of view width to picture width and
 * draws it over the background.
 */
package com.ralrizo.pimcenter.main.ui.view.slid_verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * <p>滑块验证码的图片：底图，和随滑动条移动的滑块。</p>
 * Positions are in source picture pixels (SlideVerifyDialog.PICTURE_WIDTH wide), scaled to the
 * view's size when drawn.
 */
public class PictureVerifyView extends AppCompatImageView {

    private Bitmap mBlockBitmap;
    /** 滑块的 Y 坐标 */
    private int mBlockY;
    /** 滑块的 X 坐标 */
    private int mBlockX;
    /**
     * The rect is reused on every draw, so no object is allocated in onDraw.
     */
    private final Rect mBlockRect = new Rect();

    public PictureVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the background to exactly the view's bounds, which the piece's scaling
        // assumes.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setBitmap(Bitmap backgroundBitmap, Bitmap blockBitmap, int blockY) {
        setImageBitmap(backgroundBitmap);
        mBlockBitmap = blockBitmap;
        mBlockY = blockY;
        // Each new puzzle starts with the piece at x 0.
        reset();
    }

    /** progress is the slider's 0 to 100. */
    public void down(int progress) {
        move(progress);
    }

    public void move(int progress) {
        // x runs from 0 at progress 0 to PICTURE_WIDTH - BLOCK_SIZE at progress 100, so the piece
        // never leaves the picture. Multiplying before the integer divide keeps precision; for
        // progress 50 it gives half that span.
        mBlockX = progress * (SlideVerifyDialog.PICTURE_WIDTH - SlideVerifyDialog.BLOCK_SIZE) / 100;
        invalidate();
    }

    /** 松手：滑块停在原处，由回调去校验。 */
    public void loose() {
    }

    public void reset() {
        // The piece goes back to the left edge; the row (mBlockY) is kept.
        mBlockX = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setBitmap supplies a piece, only the background is drawn.
        if (mBlockBitmap == null) {
            return;
        }
        // One scale is used for both axes, so the piece's row matches the stretched background
        // only while the view keeps the picture's aspect ratio.
        float scale = (float) getWidth() / SlideVerifyDialog.PICTURE_WIDTH;
        mBlockRect.set((int) (mBlockX * scale), (int) (mBlockY * scale),
                (int) ((mBlockX + SlideVerifyDialog.BLOCK_SIZE) * scale),
                (int) ((mBlockY + SlideVerifyDialog.BLOCK_SIZE) * scale));
        // A null source rect draws the whole piece bitmap, stretched into the scaled square.
        canvas.drawBitmap(mBlockBitmap, null, mBlockRect, null);
    }
}
