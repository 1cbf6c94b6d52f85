// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.Artistic.HeatMap, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters.Artistic;

import Catalano.Imaging.FastBitmap;

/**
 * Maps each pixel's intensity onto a cold-to-hot colour ramp: blue, cyan, green, yellow, red.
 */
public class HeatMap {

    private final boolean invert;

    /**
     * @param invert reverses the ramp, so that bright pixels turn blue
     */
    public HeatMap(boolean invert) {
        this.invert = invert;
    }

    /**
     * The result is RGB.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int[] lum = fastBitmap.getLuminance();
        int[][] rgb = new int[3][lum.length];
        for (int i = 0; i < lum.length; i++) {
            double t = (invert ? 255 - lum[i] : lum[i]) / 255.0 * 4;
            int segment = Math.min((int) t, 3);
            double f = t - segment;
            double[] c;
            switch (segment) {
                case 0:
                    c = new double[] {0, f, 1};
                    break;
                case 1:
                    c = new double[] {0, 1, 1 - f};
                    break;
                case 2:
                    c = new double[] {f, 1, 0};
                    break;
                default:
                    c = new double[] {1, 1 - f, 0};
                    break;
            }
            for (int k = 0; k < 3; k++) {
                rgb[k][i] = FastBitmap.clamp(255 * c[k]);
            }
        }
        fastBitmap.setPlanes(rgb);
    }
}
