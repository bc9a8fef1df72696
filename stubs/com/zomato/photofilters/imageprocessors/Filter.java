// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of sub-filters applied to a copy of the input bitmap. */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Returns a mutable ARGB_8888 copy of the input with every sub-filter applied in order. */
    public Bitmap processFilter(Bitmap inputImage) {
        // Copies first, leaving the input unchanged; the library filters the given bitmap itself.
        Bitmap output = inputImage.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : subFilters) {
            output = subFilter.process(output);
        }
        return output;
    }
}
