// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Maps channels through piecewise linear curves through the knots: the rgb curve first on all
 * three channels, then each colour's own curve on its channel. A null or empty array is identity.
 */
public class ToneCurveSubFilter extends PixelSubFilter {
    private final int[] redTable = new int[256];
    private final int[] greenTable = new int[256];
    private final int[] blueTable = new int[256];

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots,
            Point[] blueKnots) {
        int[] rgb = table(rgbKnots);
        int[] red = table(redKnots);
        int[] green = table(greenKnots);
        int[] blue = table(blueKnots);
        for (int c = 0; c < 256; c++) {
            redTable[c] = red[rgb[c]];
            greenTable[c] = green[rgb[c]];
            blueTable[c] = blue[rgb[c]];
        }
    }

    @Override
    void filter(float[] rgb, int x, int y, int width, int height) {
        rgb[0] = redTable[(int) rgb[0]];
        rgb[1] = greenTable[(int) rgb[1]];
        rgb[2] = blueTable[(int) rgb[2]];
    }

    /** Builds a 256-entry lookup table; outside the knots the nearest knot's y is used. */
    private static int[] table(Point[] knots) {
        int[] table = new int[256];
        if (knots == null || knots.length == 0) {
            for (int c = 0; c < 256; c++) {
                table[c] = c;
            }
            return table;
        }
        Point[] sorted = knots.clone();
        Arrays.sort(sorted, Comparator.comparingDouble(k -> k.x));
        int k = 0;
        for (int c = 0; c < 256; c++) {
            while (k < sorted.length - 1 && sorted[k + 1].x <= c) {
                k++;
            }
            Point a = sorted[k];
            float y;
            if (c <= a.x || k == sorted.length - 1) {
                y = a.y;
            } else {
                Point b = sorted[k + 1];
                // Joins neighbouring knots with straight lines where the library fits a smooth
                // curve. For example, knots (0,0), (128,200) and (255,255) give c = 64 → 0 + 200 ·
                // 64 / 128 = 100 here.
                y = a.y + (b.y - a.y) * (c - a.x) / (b.x - a.x);
            }
            table[c] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }
}
