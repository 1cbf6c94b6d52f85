// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.Artistic.Solarize, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters.Artistic;

import Catalano.Imaging.FastBitmap;

/**
 * Inverts the brightest channel values.
 */
public class Solarize {

    private double percentage;

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /**
     * A channel value v above 255 x (1 - percentage) becomes 255 - v.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        double threshold = 255 * (1 - percentage);
        for (int[] plane : fastBitmap.getPlanes()) {
            for (int i = 0; i < plane.length; i++) {
                if (plane[i] > threshold) {
                    plane[i] = 255 - plane[i];
                }
            }
        }
    }
}
