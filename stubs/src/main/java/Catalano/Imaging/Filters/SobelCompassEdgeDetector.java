// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.SobelCompassEdgeDetector,
// which no package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Edges as the strongest response of the eight compass rotations of the Sobel kernel.
 */
public class SobelCompassEdgeDetector {

    // the outer ring of a 3x3 window, clockwise from the top-left corner
    private static final int[] RING_X = {-1, 0, 1, 1, 1, 0, -1, -1};
    private static final int[] RING_Y = {-1, -1, -1, 0, 1, 1, 1, 0};
    // the Sobel kernel [-1 0 1; -2 0 2; -1 0 1] read along that ring
    private static final int[] SOBEL_RING = {-1, 0, 1, 2, 1, 0, -1, -2};

    /**
     * Gray: each pixel becomes the largest of the eight responses, clamped to 0..255. Rotation k
     * shifts the kernel's ring by k places, a turn of 45 degrees each.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int[] plane = fastBitmap.getPlanes()[0];
        int[] out = new int[plane.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int best = 0;
                for (int k = 0; k < 8; k++) {
                    int response = 0;
                    for (int i = 0; i < 8; i++) {
                        response += SOBEL_RING[(i - k + 8) % 8] * fastBitmap.get(plane, x + RING_X[i], y + RING_Y[i]);
                    }
                    best = Math.max(best, response);
                }
                out[y * w + x] = FastBitmap.clamp(best);
            }
        }
        fastBitmap.setPlanes(new int[][] {out});
    }
}
