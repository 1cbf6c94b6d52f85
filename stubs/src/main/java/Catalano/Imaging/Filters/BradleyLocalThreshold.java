// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.BradleyLocalThreshold, which
// no package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Adaptive thresholding against the mean of each pixel's window, taken from an integral image.
 */
public class BradleyLocalThreshold {

    private int windowSize = 41;
    private float pixelBrightnessDifferenceLimit = 0.15f;

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public void setPixelBrightnessDifferenceLimit(float pixelBrightnessDifferenceLimit) {
        this.pixelBrightnessDifferenceLimit = pixelBrightnessDifferenceLimit;
    }

    /**
     * Gray: a pixel below (1 - limit) x the mean of its window becomes 0, others 255.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int[] plane = fastBitmap.getPlanes()[0];
        double[][] means = SauvolaThreshold.localMeans(fastBitmap, plane, windowSize / 2);
        for (int i = 0; i < plane.length; i++) {
            plane[i] = plane[i] < (1 - pixelBrightnessDifferenceLimit) * means[0][i] ? 0 : 255;
        }
    }
}
