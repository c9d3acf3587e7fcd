package com.nornenix

import android.graphics.Color
import android.graphics.Point

/**
 * Needs pixels row-major with this row width; a point outside the bitmap throws. Picks each
 * quarter's brightest sample.
 */
class NPEditeProfileBrightestFirstComparator(private val pixels: IntArray, private val width: Int) :
    Comparator<Point> {
    override fun compare(point1: Point, point2: Point): Int {
        // Arguments are read swapped (point2 first), so brighter points sort first, giving a
        // descending order by brightness.
        val pixel1 = pixels[width * point2.y + point2.x]
        val pixel2 = pixels[width * point1.y + point1.x]
        // Brightness is the integer mean of the channels, e.g. (200+100+30)/3 = 110; alpha is
        // ignored.
        val brightness1 = (Color.red(pixel1) + Color.green(pixel1) + Color.blue(pixel1)) / 3
        val brightness2 = (Color.red(pixel2) + Color.green(pixel2) + Color.blue(pixel2)) / 3

        return brightness1.compareTo(brightness2)
    }
}
