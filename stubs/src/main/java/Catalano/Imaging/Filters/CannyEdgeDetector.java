// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.CannyEdgeDetector, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

import java.util.ArrayDeque;

/**
 * Canny edges: Gaussian smoothing, Sobel gradients, non-maximum suppression and hysteresis.
 */
public class CannyEdgeDetector {

    private double sigma = 1.4;
    private int size = 1;
    private int lowThreshold = 20;
    private int highThreshold = 40;

    public void setSigma(double sigma) {
        this.sigma = sigma;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLowThreshold(int lowThreshold) {
        this.lowThreshold = lowThreshold;
    }

    public void setHighThreshold(int highThreshold) {
        this.highThreshold = highThreshold;
    }

    /**
     * Gray: edges 255 on 0. A ridge pixel of the gradient magnitude at or above the high
     * threshold is an edge, and so is one at or above the low threshold that joins such an edge.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int[] plane = fastBitmap.getPlanes()[0];

        int span = 2 * size + 1;
        double[] kernel = new double[span * span];
        double weightSum = 0;
        for (int k = 0; k < kernel.length; k++) {
            int i = k % span - size;
            int j = k / span - size;
            kernel[k] = Math.exp(-(i * i + j * j) / (2 * sigma * sigma));
            weightSum += kernel[k];
        }
        double[] smooth = new double[plane.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double acc = 0;
                for (int k = 0; k < kernel.length; k++) {
                    acc += kernel[k] * fastBitmap.get(plane, x + k % span - size, y + k / span - size);
                }
                smooth[y * w + x] = acc / weightSum;
            }
        }

        double[][] g = SobelEdgeDetector.gradients(smooth, w, h);
        double[] magnitude = new double[plane.length];
        for (int i = 0; i < plane.length; i++) {
            magnitude[i] = Math.hypot(g[0][i], g[1][i]);
        }

        // keep a pixel only where it is a maximum across the edge; of two equal ones the later stays
        int[] out = new int[plane.length];
        ArrayDeque<Integer> strong = new ArrayDeque<>();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                double angle = Math.toDegrees(Math.atan2(g[1][i], g[0][i]));
                int sector = (int) Math.round(((angle + 180) % 180) / 45) % 4;
                int dx = sector == 2 ? 0 : (sector == 3 ? -1 : 1);
                int dy = sector == 0 ? 0 : 1;
                double m = magnitude[i];
                if (m >= lowThreshold && m > magnitude[i + dy * w + dx] && m >= magnitude[i - dy * w - dx]) {
                    out[i] = 1;
                    if (m >= highThreshold) {
                        out[i] = 255;
                        strong.push(i);
                    }
                }
            }
        }

        while (!strong.isEmpty()) {
            int i = strong.pop();
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    int n = i + dy * w + dx;
                    if (out[n] == 1) {
                        out[n] = 255;
                        strong.push(n);
                    }
                }
            }
        }
        for (int i = 0; i < out.length; i++) {
            out[i] = out[i] == 255 ? 255 : 0;
        }
        fastBitmap.setPlanes(new int[][] {out});
    }
}
