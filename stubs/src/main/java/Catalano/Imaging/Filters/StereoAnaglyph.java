// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.StereoAnaglyph, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Makes a red-cyan anaglyph from a left and a right image.
 */
public class StereoAnaglyph {

    /**
     * OptimizedAnaglyph: red from the left image's green and blue, green and blue from the
     * right image.
     */
    public enum Algorithm {
        OptimizedAnaglyph
    }

    private final FastBitmap other;
    private Algorithm algorithm = Algorithm.OptimizedAnaglyph;

    /**
     * @param other the right image
     */
    public StereoAnaglyph(FastBitmap other) {
        this.other = other;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * R = 0.7 G(left) + 0.3 B(left), G = G(other), B = B(other); the result is RGB, and a gray
     * bitmap counts as r = g = b.
     */
    public void applyInPlace(FastBitmap left) {
        int[][] l = left.getPlanes();
        int[][] o = other.getPlanes();
        int[][] rgb = new int[3][l[0].length];
        for (int i = 0; i < rgb[0].length; i++) {
            rgb[0][i] = FastBitmap.clamp(0.7 * l[1 % l.length][i] + 0.3 * l[2 % l.length][i]);
            rgb[1][i] = o[1 % o.length][i];
            rgb[2][i] = o[2 % o.length][i];
        }
        left.setPlanes(rgb);
    }
}
