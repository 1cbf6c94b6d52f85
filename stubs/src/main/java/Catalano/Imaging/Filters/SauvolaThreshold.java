// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.SauvolaThreshold, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Adaptive thresholding by the local mean and standard deviation.
 */
public class SauvolaThreshold {

    private final int radius = 15;
    private final double k = 0.5;
    private final double r = 128;

    /**
     * Gray: the threshold is m x (1 + k x (s / R - 1)) from the local mean m and deviation s;
     * below it becomes 0, others 255.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int[] plane = fastBitmap.getPlanes()[0];
        double[][] means = localMeans(fastBitmap, plane, radius);
        for (int i = 0; i < plane.length; i++) {
            double m = means[0][i];
            double s = Math.sqrt(Math.max(0, means[1][i] - m * m));
            plane[i] = plane[i] < m * (1 + k * (s / r - 1)) ? 0 : 255;
        }
    }

    /**
     * The mean of the values and of their squares over each pixel's (2 radius + 1)^2 window,
     * cut at the image border, from integral images.
     */
    static double[][] localMeans(FastBitmap fastBitmap, int[] plane, int radius) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        double[] sum = new double[(w + 1) * (h + 1)];
        double[] sumSq = new double[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = plane[y * w + x];
                int i = (y + 1) * (w + 1) + x + 1;
                sum[i] = v + sum[i - 1] + sum[i - w - 1] - sum[i - w - 2];
                sumSq[i] = (double) v * v + sumSq[i - 1] + sumSq[i - w - 1] - sumSq[i - w - 2];
            }
        }
        double[][] means = new double[2][w * h];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - radius);
            int y1 = Math.min(h, y + radius + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - radius);
                int x1 = Math.min(w, x + radius + 1);
                int n = (x1 - x0) * (y1 - y0);
                int a = y0 * (w + 1) + x0;
                int b = y0 * (w + 1) + x1;
                int c = y1 * (w + 1) + x0;
                int d = y1 * (w + 1) + x1;
                means[0][y * w + x] = (sum[d] - sum[b] - sum[c] + sum[a]) / n;
                means[1][y * w + x] = (sumSq[d] - sumSq[b] - sumSq[c] + sumSq[a]) / n;
            }
        }
        return means;
    }
}
