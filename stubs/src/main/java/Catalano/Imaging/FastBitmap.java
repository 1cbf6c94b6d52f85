// Stand-in for the Catalano Framework class Catalano.Imaging.FastBitmap, which no package
// registry serves: only the members that this program and the stand-in filters call.
package Catalano.Imaging;

import Catalano.Core.IntPoint;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.util.function.ToIntFunction;

/**
 * An image held as planes of 0..255 values, one plane when gray, three (red, green, blue) when
 * RGB; each plane is indexed y * width + x.
 */
public class FastBitmap {

    private final int width;
    private final int height;
    private int[][] planes;

    /**
     * Copies the pixels: gray where the image has a single band without a palette, RGB otherwise.
     */
    public FastBitmap(BufferedImage image) {
        width = image.getWidth();
        height = image.getHeight();
        Raster raster = image.getRaster();
        if (raster.getNumBands() == 1 && !(image.getColorModel() instanceof IndexColorModel)) {
            int shift = Math.max(0, raster.getSampleModel().getSampleSize(0) - 8);
            planes = new int[1][width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    planes[0][y * width + x] = raster.getSample(x, y, 0) >> shift;
                }
            }
        } else {
            planes = new int[3][width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = image.getRGB(x, y);
                    for (int c = 0; c < 3; c++) {
                        planes[c][y * width + x] = (rgb >> (16 - 8 * c)) & 0xFF;
                    }
                }
            }
        }
    }

    public boolean isGrayscale() {
        return planes.length == 1;
    }

    /**
     * Turns an RGB bitmap into a gray one of its luminance.
     */
    public void toGrayscale() {
        planes = new int[][] {getLuminance()};
    }

    /**
     * Turns a gray bitmap into an RGB one with r = g = b.
     */
    public void toRGB() {
        if (isGrayscale()) {
            planes = new int[][] {planes[0].clone(), planes[0].clone(), planes[0].clone()};
        }
    }

    /**
     * A new image: TYPE_BYTE_GRAY when gray, TYPE_INT_RGB otherwise.
     */
    public BufferedImage toBufferedImage() {
        if (isGrayscale()) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            image.getRaster().setSamples(0, 0, width, height, 0, planes[0]);
            return image;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < width * height; i++) {
            image.setRGB(i % width, i / width, (planes[0][i] << 16) | (planes[1][i] << 8) | planes[2][i]);
        }
        return image;
    }

    /**
     * Sets the pixel at column p.x, row p.y of an RGB bitmap.
     */
    public void setRGB(IntPoint p, int r, int g, int b) {
        int i = p.y * width + p.x;
        planes[0][i] = r;
        planes[1][i] = g;
        planes[2][i] = b;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The live planes, for the filters.
     */
    public int[][] getPlanes() {
        return planes;
    }

    /**
     * Replaces the planes: one for a gray bitmap, three for an RGB one.
     */
    public void setPlanes(int[][] planes) {
        this.planes = planes;
    }

    /**
     * The intensity of each pixel: the gray value, or the luminance of an RGB pixel.
     */
    public int[] getLuminance() {
        if (isGrayscale()) {
            return planes[0].clone();
        }
        int[] lum = new int[width * height];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = (int) Math.round(0.299 * planes[0][i] + 0.587 * planes[1][i] + 0.114 * planes[2][i]);
        }
        return lum;
    }

    /**
     * The value of a plane at (x, y), with the coordinates clamped into the image, so that a
     * neighbour beyond the border takes the nearest edge pixel.
     */
    public int get(int[] plane, int x, int y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return plane[y * width + x];
    }

    /**
     * Replaces each value of each plane by what the function makes of its (2 radius + 1)^2
     * window, read row by row with clamped coordinates; the pixel itself is the middle entry.
     */
    public void filterWindows(int radius, ToIntFunction<int[]> function) {
        int size = 2 * radius + 1;
        for (int c = 0; c < planes.length; c++) {
            int[] plane = planes[c];
            int[] out = new int[plane.length];
            int[] window = new int[size * size];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    for (int k = 0; k < window.length; k++) {
                        window[k] = get(plane, x + k % size - radius, y + k / size - radius);
                    }
                    out[y * width + x] = function.applyAsInt(window);
                }
            }
            planes[c] = out;
        }
    }

    /**
     * Clamps a value to 0..255.
     */
    public static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
