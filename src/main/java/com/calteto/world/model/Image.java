package com.calteto.world.model;

import android.graphics.Bitmap;

public class Image {

    /** A box blur over {@code radius} pixels each way, first along rows, then along columns. */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blurRows(blurRows(pixels, width, height, radius), height, width, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Averages each pixel with its neighbours in the row (a running sum) and writes the result
    // transposed, so that a second call blurs the columns and turns the image back.
    private static int[] blurRows(int[] in, int width, int height, int radius) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            long[] sum = new long[4];
            int from = 0;
            int to = -1;
            for (int x = 0; x < width; x++) {
                while (to < Math.min(width - 1, x + radius)) {
                    add(sum, in[y * width + ++to], 1);
                }
                while (from < x - radius) {
                    add(sum, in[y * width + from++], -1);
                }
                int count = to - from + 1;
                int pixel = 0;
                for (int c = 0; c < 4; c++) {
                    pixel |= (int) (sum[c] / count) << (c * 8);
                }
                out[x * height + y] = pixel;
            }
        }
        return out;
    }

    private static void add(long[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((pixel >>> (c * 8)) & 0xff);
        }
    }
}
