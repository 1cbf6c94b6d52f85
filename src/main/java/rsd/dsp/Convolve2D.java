package rsd.dsp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * Convolves an image with a square kernel, channel by channel.
 */
public class Convolve2D {

    private BufferedImage bi;
    private int[][] kernel;

    public void setBufferedImage(BufferedImage bi) {
        this.bi = bi;
    }

    public void setKernel(int[][] kernel) {
        this.kernel = kernel;
    }

    /**
     * Returns a new image of the same size: each channel becomes the kernel-weighted sum over the
     * pixel's neighbourhood, divided by the kernel's sum where that sum is positive, clamped to
     * 0..255. A neighbour beyond the border takes the nearest edge pixel. A gray image (one band,
     * no palette) gives a gray image, its samples first brought down to 0..255 by their sample
     * size; any other gives an RGB one.
     */
    public BufferedImage convolve() {
        int w = bi.getWidth();
        int h = bi.getHeight();
        boolean gray = bi.getRaster().getNumBands() == 1 && !(bi.getColorModel() instanceof IndexColorModel);
        int channels = gray ? 1 : 3;
        int shift = Math.max(0, bi.getSampleModel().getSampleSize(0) - 8);

        int[][] in = new int[channels][w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (gray) {
                    in[0][y * w + x] = bi.getRaster().getSample(x, y, 0) >> shift;
                } else {
                    int rgb = bi.getRGB(x, y);
                    for (int c = 0; c < 3; c++) {
                        in[c][y * w + x] = (rgb >> (16 - 8 * c)) & 0xFF;
                    }
                }
            }
        }

        int sum = 0;
        for (int[] row : kernel) {
            for (int k : row) {
                sum += k;
            }
        }
        double divisor = sum > 0 ? sum : 1;
        int radius = kernel.length / 2;

        BufferedImage out = new BufferedImage(w, h, gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = 0;
                for (int c = 0; c < channels; c++) {
                    double acc = 0;
                    for (int j = 0; j < kernel.length; j++) {
                        int yy = Math.max(0, Math.min(h - 1, y + j - radius));
                        for (int i = 0; i < kernel[j].length; i++) {
                            int xx = Math.max(0, Math.min(w - 1, x + i - radius));
                            acc += kernel[j][i] * in[c][yy * w + xx];
                        }
                    }
                    rgb = (rgb << 8) | (int) Math.max(0, Math.min(255, Math.round(acc / divisor)));
                }
                if (gray) {
                    out.getRaster().setSample(x, y, 0, rgb);
                } else {
                    out.setRGB(x, y, rgb);
                }
            }
        }
        return out;
    }
}
