/*
 * Blurs a bitmap in plain Java. blurBitmap copies its pixels into an int array and runs three
 * rounds of blur, each a row pass followed by a column pass. It then writes the result into a new
 * ARGB_8888 bitmap.
 */
package app.util;

import android.graphics.Bitmap;

/**
 * 播放页背景的模糊图：对缩小后的封面做三次盒式模糊
 */
public final class BitmapBlur {

    /**
     * The window spans 2 * 4 + 1 = 9 pixels, and fewer at an edge.
     */
    private static final int RADIUS = 4;

    private BitmapBlur() {
    }

    public static Bitmap blurBitmap(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, tmp, w, h, 1, w);
            // Column pass: w lines of h pixels, each pixel w apart, reading tmp back into pixels.
            blur(tmp, pixels, h, w, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each line of len pixels (step apart; lines lineStep apart) over 2 * RADIUS + 1. */
    private static void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel, alpha included, is averaged on its own, and the integer division
                // truncates.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
