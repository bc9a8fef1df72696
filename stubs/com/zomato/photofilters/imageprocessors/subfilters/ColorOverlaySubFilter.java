// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds depth times each colour fraction to its channel. */
public class ColorOverlaySubFilter extends PixelSubFilter {
    private final float[] offsets;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        offsets = new float[]{depth * red, depth * green, depth * blue};
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += offsets[c];
        }
    }
}
