// Part of the stand-in for the com.zomato.photofilters library, written for this project.
package com.zomato.photofilters.geometry;

/** A knot of a tone curve: input level x maps to output level y (both 0..255). */
public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
