// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.Kuwahara, which no package
// registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Edge-preserving smoothing: each pixel takes the mean of the most uniform of the four corner
 * sub-windows of its window.
 */
public class Kuwahara {

    private final int windowSize;

    public Kuwahara(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * The sub-windows are (radius + 1)^2 squares that share the pixel as a corner; the one whose
     * intensity varies least gives the mean of each channel.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int r = windowSize / 2;
        int n = (r + 1) * (r + 1);
        int[] lum = fastBitmap.getLuminance();
        int[][] planes = fastBitmap.getPlanes();
        int[][] out = new int[planes.length][w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double bestVariance = Double.MAX_VALUE;
                double[] bestMean = null;
                for (int q = 0; q < 4; q++) {
                    int x0 = (q % 2 == 0) ? x - r : x;
                    int y0 = (q < 2) ? y - r : y;
                    double sum = 0;
                    double sumSq = 0;
                    double[] mean = new double[planes.length];
                    for (int j = y0; j <= y0 + r; j++) {
                        for (int i = x0; i <= x0 + r; i++) {
                            int v = fastBitmap.get(lum, i, j);
                            sum += v;
                            sumSq += v * v;
                            for (int c = 0; c < planes.length; c++) {
                                mean[c] += fastBitmap.get(planes[c], i, j);
                            }
                        }
                    }
                    double variance = sumSq / n - (sum / n) * (sum / n);
                    if (variance < bestVariance) {
                        bestVariance = variance;
                        bestMean = mean;
                    }
                }
                for (int c = 0; c < planes.length; c++) {
                    out[c][y * w + x] = FastBitmap.clamp(bestMean[c] / n);
                }
            }
        }
        fastBitmap.setPlanes(out);
    }
}
