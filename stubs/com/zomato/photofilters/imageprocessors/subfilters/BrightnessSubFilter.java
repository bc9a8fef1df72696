// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds a fixed offset to every colour channel. */
public class BrightnessSubFilter extends PixelSubFilter {
    private final int offset;

    public BrightnessSubFilter(int offset) {
        this.offset = offset;
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += offset;
        }
    }
}
