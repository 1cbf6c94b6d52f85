// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.ArtifactsRemoval, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

import java.util.Arrays;

/**
 * Removes isolated specks with a median filter.
 */
public class ArtifactsRemoval {

    private final int windowSize;

    public ArtifactsRemoval(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * Each pixel becomes the median of its windowSize x windowSize window.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        fastBitmap.filterWindows(windowSize / 2, window -> {
            int[] sorted = window.clone();
            Arrays.sort(sorted);
            return sorted[sorted.length / 2];
        });
    }
}
