// Stand-in for the Huawei HMS scan kit (com.huawei.hms:scan), which no registry serves.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/** How ScanUtil.buildBitmap draws a code: the quiet-zone margin, in modules, and a logo put in its middle. */
public class HmsBuildBitmapOption {

    public final int bitmapMargin;
    public final Bitmap qrLogoBitmap;

    private HmsBuildBitmapOption(Creator creator) {
        bitmapMargin = creator.mBitmapMargin;
        qrLogoBitmap = creator.mQRLogoBitmap;
    }

    public static class Creator {
        private int mBitmapMargin = 1;
        private Bitmap mQRLogoBitmap;

        public Creator setBitmapMargin(int margin) {
            mBitmapMargin = margin;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap logo) {
            mQRLogoBitmap = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}
