// Stand-in for the Catalano Framework class Catalano.Imaging.Corners.HarrisCornersDetector, which
// no package registry serves: only the members that this program calls.
package Catalano.Imaging.Corners;

import Catalano.Core.IntPoint;
import Catalano.Imaging.FastBitmap;

import java.util.List;

/**
 * Corners by the Harris response det(M) - k trace(M)^2 of a Gaussian-weighted structure tensor M.
 */
public class HarrisCornersDetector {

    private final double k = 0.04;
    private final double sigma = 1.2;
    private final double threshold = 20000;

    /**
     * Gray: the gradients are central differences, M averages their products over a Gaussian window
     * of sigma (weights summing to 1), and each local maximum of the response above the threshold is one corner.
     */
    public List<IntPoint> ProcessImage(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int[] plane = fastBitmap.getPlanes()[0];
        double[][] products = new double[3][plane.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double ix = (fastBitmap.get(plane, x + 1, y) - fastBitmap.get(plane, x - 1, y)) / 2.0;
                double iy = (fastBitmap.get(plane, x, y + 1) - fastBitmap.get(plane, x, y - 1)) / 2.0;
                products[0][y * w + x] = ix * ix;
                products[1][y * w + x] = iy * iy;
                products[2][y * w + x] = ix * iy;
            }
        }
        int radius = (int) Math.ceil(3 * sigma);
        double[] response = new double[plane.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double[] m = new double[3];
                double weights = 0;
                for (int j = -radius; j <= radius; j++) {
                    for (int i = -radius; i <= radius; i++) {
                        int xx = x + i;
                        int yy = y + j;
                        if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                            double weight = Math.exp(-(i * i + j * j) / (2 * sigma * sigma));
                            weights += weight;
                            for (int c = 0; c < 3; c++) {
                                m[c] += weight * products[c][yy * w + xx];
                            }
                        }
                    }
                }
                for (int c = 0; c < 3; c++) {
                    m[c] /= weights;
                }
                double trace = m[0] + m[1];
                response[y * w + x] = m[0] * m[1] - m[2] * m[2] - k * trace * trace;
            }
        }
        return SusanCornersDetector.localMaxima(response, w, h, threshold);
    }
}
