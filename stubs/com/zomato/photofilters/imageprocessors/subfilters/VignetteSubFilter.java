// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

/**
 * Darkens towards the corners: none at the centre, alpha / 255 of the colour removed at the
 * corners, growing with the square of the normalised distance from the centre.
 */
public class VignetteSubFilter extends PixelSubFilter {
    private final float strength;

    /**
     * The context is ignored; the library instead overlays a bundled vignette image at this alpha.
     */
    public VignetteSubFilter(Context context, int alpha) {
        strength = Math.max(0, Math.min(alpha, 255)) / 255f;
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        float dx = width > 1 ? 2f * x / (width - 1) - 1 : 0;
        float dy = height > 1 ? 2f * y / (height - 1) - 1 : 0;
        float factor = 1 - strength * (dx * dx + dy * dy) / 2;
        for (int c = 0; c < 3; c++) {
            rgb[c] *= factor;
        }
    }
}
