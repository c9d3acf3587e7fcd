/*
 * Orders points by ascending y coordinate; points with equal y compare equal.
 */
package com.nornenix

import android.graphics.Point

class NPEditeProfileCornersByYComparator : Comparator<Point> {
    override fun compare(point1: Point, point2: Point): Int {
        return point1.y.compareTo(point2.y)
    }
}
