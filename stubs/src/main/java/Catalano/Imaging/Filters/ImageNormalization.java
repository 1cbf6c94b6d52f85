// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.ImageNormalization, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Moves the pixels so that the image takes a given mean and variance.
 */
public class ImageNormalization {

    private final float mean;
    private final float variance;

    public ImageNormalization(float mean, float variance) {
        this.mean = mean;
        this.variance = variance;
    }

    /**
     * Gray: each pixel p becomes M0 +/- sqrt(V0 x (p - M)^2 / V), + where p is above the image's
     * mean M; V is the image's variance.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int[] plane = fastBitmap.getPlanes()[0];
        double m = 0;
        for (int p : plane) {
            m += p;
        }
        m /= plane.length;
        double v = 0;
        for (int p : plane) {
            v += (p - m) * (p - m);
        }
        v /= plane.length;
        for (int i = 0; i < plane.length; i++) {
            double d = v == 0 ? 0 : Math.sqrt(variance * (plane[i] - m) * (plane[i] - m) / v);
            plane[i] = FastBitmap.clamp(plane[i] > m ? mean + d : mean - d);
        }
    }
}
