// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.FourierTransform, which no
// package registry serves: only the members that this program calls. The 2-D FFT is JTransforms'.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

import java.awt.image.BufferedImage;

import org.jtransforms.fft.DoubleFFT_2D;

/**
 * Holds a gray image as complex data, in the spatial or in the frequency domain.
 */
public class FourierTransform {

    final int width;
    final int height;
    /** interleaved real and imaginary parts, row by row */
    final double[] data;
    private boolean frequencyDomain = false;

    public FourierTransform(FastBitmap fastBitmap) {
        width = fastBitmap.getWidth();
        height = fastBitmap.getHeight();
        int[] plane = fastBitmap.getLuminance();
        data = new double[2 * plane.length];
        for (int i = 0; i < plane.length; i++) {
            data[2 * i] = plane[i];
        }
    }

    /**
     * To the frequency domain, with the zero frequency at the centre.
     */
    public void Forward() {
        new DoubleFFT_2D(height, width).complexForward(data);
        shift(width / 2, height / 2);
        frequencyDomain = true;
    }

    /**
     * Back to the spatial domain; the data held are taken as a centred spectrum.
     */
    public void Backward() {
        shift(width - width / 2, height - height / 2);
        new DoubleFFT_2D(height, width).complexInverse(data, true);
        frequencyDomain = false;
    }

    /**
     * A gray bitmap of the log-scaled magnitude in the frequency domain, of the real part clamped
     * to 0..255 in the spatial domain.
     */
    public FastBitmap toFastBitmap() {
        FastBitmap fastBitmap = new FastBitmap(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY));
        int[] plane = fastBitmap.getPlanes()[0];
        if (frequencyDomain) {
            double max = 0;
            double[] log = new double[plane.length];
            for (int i = 0; i < plane.length; i++) {
                log[i] = Math.log1p(Math.hypot(data[2 * i], data[2 * i + 1]));
                max = Math.max(max, log[i]);
            }
            for (int i = 0; i < plane.length; i++) {
                plane[i] = max == 0 ? 0 : FastBitmap.clamp(255 * log[i] / max);
            }
        } else {
            for (int i = 0; i < plane.length; i++) {
                plane[i] = FastBitmap.clamp(data[2 * i]);
            }
        }
        return fastBitmap;
    }

    /**
     * Moves each value by dx columns and dy rows, cyclically.
     */
    private void shift(int dx, int dy) {
        double[] copy = data.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int to = 2 * (((y + dy) % height) * width + (x + dx) % width);
                data[to] = copy[2 * (y * width + x)];
                data[to + 1] = copy[2 * (y * width + x) + 1];
            }
        }
    }
}
