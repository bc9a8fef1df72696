// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Runs filter on every pixel's red, green and blue values, then clamps them to 0..255; alpha is
 * kept.
 */
abstract class PixelSubFilter implements SubFilter {

    abstract void filter(float[] rgb, int x, int y, int width, int height);

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        float[] rgb = new float[3];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = (p >> 16) & 0xFF;
            rgb[1] = (p >> 8) & 0xFF;
            rgb[2] = p & 0xFF;
            filter(rgb, i % w, i / w, w, h);
            pixels[i] = (p & 0xFF000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
