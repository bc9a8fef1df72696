// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Moves each pixel away from (level > 1) or towards (level < 1) its grey value; 0 gives grey. */
public class SaturationSubFilter extends PixelSubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = grey + (rgb[c] - grey) * level;
        }
    }
}
