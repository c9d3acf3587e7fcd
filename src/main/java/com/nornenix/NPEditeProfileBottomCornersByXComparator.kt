/*
 * Orders points by ascending x coordinate, leftmost first; equal x compares equal.
 */
package com.nornenix

import android.graphics.Point

class NPEditeProfileBottomCornersByXComparator : Comparator<Point> {
    override fun compare(point1: Point, point2: Point): Int {
        return point1.x.compareTo(point2.x)
    }
}
