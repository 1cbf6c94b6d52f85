// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.Dilatation, which no package
// registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

import java.util.Arrays;

/**
 * Grey-level dilatation with a square structuring element.
 */
public class Dilatation {

    private final int radius;

    public Dilatation(int radius) {
        this.radius = radius;
    }

    /**
     * Each pixel becomes the maximum of its (2 radius + 1)^2 neighbourhood.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        fastBitmap.filterWindows(radius, window -> Arrays.stream(window).max().getAsInt());
    }
}
