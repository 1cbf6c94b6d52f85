// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.ConservativeSmoothing, which
// no package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Clamps each pixel into the range of its neighbours, which removes spikes and keeps edges.
 */
public class ConservativeSmoothing {

    private int radius = 1;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Each pixel is clamped into the min..max of its neighbours within the radius, itself left
     * out.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        fastBitmap.filterWindows(radius, window -> {
            int center = window.length / 2;
            int min = 255;
            int max = 0;
            for (int k = 0; k < window.length; k++) {
                if (k != center) {
                    min = Math.min(min, window[k]);
                    max = Math.max(max, window[k]);
                }
            }
            return Math.max(min, Math.min(max, window[center]));
        });
    }
}
