package com.nornenix

import android.graphics.Color
import android.graphics.Point

class NPEditeProfileBrightestFirstComparator(private val pixels: IntArray, private val width: Int) :
    Comparator<Point> {
    override fun compare(o: Point, o2: Point): Int {
        // Arguments are read swapped (o2 first), so brighter points sort first, giving a
        // descending order by brightness.
        val r1 = pixels[width * o2.y + o2.x]
        val r2 = pixels[width * o.y + o.x]
        // Brightness is the integer mean of the channels, e.g. (200+100+30)/3 = 110; alpha is
        // ignored.
        val brightness1 = (Color.red(r1) + Color.green(r1) + Color.blue(r1)) / 3
        val brightness2 = (Color.red(r2) + Color.green(r2) + Color.blue(r2)) / 3

        return brightness1.compareTo(brightness2)
    }
}
