// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One processing step of a Filter. */
public interface SubFilter {
    /** Processes the given mutable ARGB_8888 bitmap in place and returns it. */
    Bitmap process(Bitmap bitmap);
}
