// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.SobelEdgeDetector, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Edges as the gradient magnitude of the 3x3 Sobel operators.
 */
public class SobelEdgeDetector {

    /**
     * Gray: each pixel becomes sqrt(gx^2 + gy^2), clamped to 0..255.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int[] plane = fastBitmap.getPlanes()[0];
        double[] u = new double[plane.length];
        for (int i = 0; i < u.length; i++) {
            u[i] = plane[i];
        }
        double[][] g = gradients(u, fastBitmap.getWidth(), fastBitmap.getHeight());
        for (int i = 0; i < plane.length; i++) {
            plane[i] = FastBitmap.clamp(Math.hypot(g[0][i], g[1][i]));
        }
    }

    /**
     * The Sobel gradients {gx, gy} of an image of w x h values; a neighbour beyond the border
     * takes the nearest edge value.
     */
    static double[][] gradients(double[] u, int w, int h) {
        double[][] g = new double[2][u.length];
        for (int y = 0; y < h; y++) {
            int up = Math.max(0, y - 1) * w;
            int row = y * w;
            int down = Math.min(h - 1, y + 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(0, x - 1);
                int right = Math.min(w - 1, x + 1);
                g[0][row + x] = u[up + right] + 2 * u[row + right] + u[down + right]
                        - u[up + left] - 2 * u[row + left] - u[down + left];
                g[1][row + x] = u[down + left] + 2 * u[down + x] + u[down + right]
                        - u[up + left] - 2 * u[up + x] - u[up + right];
            }
        }
        return g;
    }
}
