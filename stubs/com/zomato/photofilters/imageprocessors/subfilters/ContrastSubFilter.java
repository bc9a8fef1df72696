// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Scales each channel's distance from mid-grey (128) by the contrast factor. */
public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 128) * contrast + 128;
        }
    }
}
