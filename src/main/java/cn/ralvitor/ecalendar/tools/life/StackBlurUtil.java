package cn.ralvitor.ecalendar.tools.life;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlurUtil {
    /**
     * Uses integer division, so a 101x50 bitmap with ratio 4 becomes 25x12. A ratio of 0 throws
     * ArithmeticException. A ratio larger than either side gives a zero size, which
     * createScaledBitmap rejects.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaleRatio) throws Exception {
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight() / scaleRatio, false);
    }

    /**
     * Stack blur of the RGB channels; each pixel keeps its own alpha. With canReuseInBitmap the
     * input is changed in place and returned; otherwise a mutable copy is blurred.
     */
    public static Bitmap blurBitmap(Bitmap bitmapOriginal, int radius, boolean canReuseInBitmap) throws Exception {
        Bitmap bitmapWithReflection;
        if (canReuseInBitmap) {
            bitmapWithReflection = bitmapOriginal;
        } else {
            bitmapWithReflection = bitmapOriginal.copy(bitmapOriginal.getConfig(), true);
        }
        // A radius below 1 returns null, after the copy above has already been made.
        if (radius < 1) {
            return null;
        }
        int w = bitmapWithReflection.getWidth();
        int h = bitmapWithReflection.getHeight();
        int[] pix = new int[(w * h)];
        bitmapWithReflection.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // Kernel weights run 1..radius+1..1 and sum to (radius+1)^2. For radius 2, div is 5, the
        // weights are 1,2,3,2,1 and divsum is 9. dv[s] = s / divsum turns a weighted sum into the
        // average, and 256 * divsum entries cover the largest possible sum, 255 * divsum.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dv = new int[divsum * 256];
        for (int i = 0; i < divsum * 256; i++) {
            dv[i] = i / divsum;
        }
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int rbs = radius + 1;
        int yw = 0;
        int yi = 0;
        // horizontal pass
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            for (int i2 = -radius; i2 <= radius; i2++) {
                // Indices outside the row are clamped to its ends, so edge pixels are repeated.
                int p = pix[Math.min(wm, Math.max(i2, 0)) + yi];
                int[] sir = stack[i2 + radius];
                sir[0] = (16711680 & p) >> 16;
                sir[1] = (65280 & p) >> 8;
                sir[2] = p & 255;
                int rbs1 = rbs - Math.abs(i2);
                rsum += sir[0] * rbs1;
                gsum += sir[1] * rbs1;
                bsum += sir[2] * rbs1;
                // Samples left of and at the centre go to the out-sums; samples right of it go to
                // the in-sums.
                if (i2 > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // This is the slot of the sample leaving on the left. It is reused for the sample
                // entering at x + radius + 1.
                int[] sir2 = stack[(stackpointer - radius + div) % div];
                routsum -= sir2[0];
                goutsum -= sir2[1];
                boutsum -= sir2[2];
                // Clamped right-hand indices are the same for every row, so they are computed
                // once, on row 0.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p2 = pix[vmin[x] + yw];
                sir2[0] = (16711680 & p2) >> 16;
                sir2[1] = (65280 & p2) >> 8;
                sir2[2] = p2 & 255;
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // Advances the centre, so the new centre sample moves from the in-sums to the
                // out-sums.
                stackpointer = (stackpointer + 1) % div;
                sir2 = stack[stackpointer % div];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                yi++;
            }
            yw += w;
        }
        // vertical pass
        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int yp = -radius * w;
            for (int i3 = -radius; i3 <= radius; i3++) {
                yi = Math.max(0, yp) + x;
                int[] sir3 = stack[i3 + radius];
                sir3[0] = r[yi];
                sir3[1] = g[yi];
                sir3[2] = b[yi];
                int rbs2 = rbs - Math.abs(i3);
                rsum += r[yi] * rbs2;
                gsum += g[yi] * rbs2;
                bsum += b[yi] * rbs2;
                if (i3 > 0) {
                    rinsum += sir3[0];
                    ginsum += sir3[1];
                    binsum += sir3[2];
                } else {
                    routsum += sir3[0];
                    goutsum += sir3[1];
                    boutsum += sir3[2];
                }
                // Stops stepping down at the last row, so positions past the bottom repeat it; the
                // max above clamps the top.
                if (i3 < hm) {
                    yp += w;
                }
            }
            yi = x;
            int stackpointer2 = radius;
            for (int y = 0; y < h; y++) {
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir4 = stack[(stackpointer2 - radius + div) % div];
                routsum -= sir4[0];
                goutsum -= sir4[1];
                boutsum -= sir4[2];
                // vmin is reused here as row offsets, filled once on column 0.
                if (x == 0) {
                    vmin[y] = Math.min(y + rbs, hm) * w;
                }
                int p3 = vmin[y] + x;
                sir4[0] = r[p3];
                sir4[1] = g[p3];
                sir4[2] = b[p3];
                rinsum += sir4[0];
                ginsum += sir4[1];
                binsum += sir4[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer2 = (stackpointer2 + 1) % div;
                sir4 = stack[stackpointer2];
                routsum += sir4[0];
                goutsum += sir4[1];
                boutsum += sir4[2];
                rinsum -= sir4[0];
                ginsum -= sir4[1];
                binsum -= sir4[2];
                yi += w;
            }
        }
        bitmapWithReflection.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmapWithReflection;
    }
}
