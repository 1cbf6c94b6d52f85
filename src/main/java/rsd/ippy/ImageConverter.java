package rsd.ippy;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * Static conversions of BufferedImages. Each returns a new image and leaves its argument
 * unchanged.
 */
public class ImageConverter {

    /**
     * An independent copy with the same size, type and pixels.
     */
    public static BufferedImage creatDeepCopy(BufferedImage bi) {
        ColorModel cm = bi.getColorModel();
        WritableRaster raster = bi.copyData(bi.getRaster().createCompatibleWritableRaster());
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /**
     * Scaled with its aspect ratio kept so that the height is at most maxHeight.
     */
    public static BufferedImage createThumbnailImageMaxHeight(BufferedImage bi, int maxHeight) {
        return scale(bi, Math.min(1.0, (double) maxHeight / bi.getHeight()));
    }

    /**
     * Scaled with its aspect ratio kept so that neither side exceeds maxSize.
     */
    public static BufferedImage createThumbnailImage(BufferedImage bi, int maxSize) {
        int longest = Math.max(bi.getWidth(), bi.getHeight());
        return scale(bi, Math.min(1.0, (double) maxSize / longest));
    }

    /**
     * An int[width][height] of 0..255 values, the mean of the selected colour channels.
     */
    public static int[][] convertToSimpleMatrix(BufferedImage bi, boolean r, boolean g, boolean b) {
        int count = (r ? 1 : 0) + (g ? 1 : 0) + (b ? 1 : 0);
        int[][] matrix = new int[bi.getWidth()][bi.getHeight()];
        for (int x = 0; x < bi.getWidth(); x++) {
            for (int y = 0; y < bi.getHeight(); y++) {
                int[] rgb = getRGB(bi, x, y);
                int sum = (r ? rgb[0] : 0) + (g ? rgb[1] : 0) + (b ? rgb[2] : 0);
                matrix[x][y] = count == 0 ? 0 : sum / count;
            }
        }
        return matrix;
    }

    /**
     * A quarter turn counter-clockwise; width and height swap.
     */
    public static BufferedImage rotateImageCCW(BufferedImage bi) {
        int w = bi.getWidth();
        BufferedImage out = createCompatible(bi, bi.getHeight(), w);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < bi.getHeight(); y++) {
                copyPixel(bi, x, y, out, y, w - 1 - x);
            }
        }
        return out;
    }

    /**
     * A quarter turn clockwise; width and height swap.
     */
    public static BufferedImage rotateImageCW(BufferedImage bi) {
        int h = bi.getHeight();
        BufferedImage out = createCompatible(bi, h, bi.getWidth());
        for (int x = 0; x < bi.getWidth(); x++) {
            for (int y = 0; y < h; y++) {
                copyPixel(bi, x, y, out, h - 1 - y, x);
            }
        }
        return out;
    }

    /**
     * Left and right swap.
     */
    public static BufferedImage mirrorImageHorizontally(BufferedImage bi) {
        int w = bi.getWidth();
        BufferedImage out = createCompatible(bi, w, bi.getHeight());
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < bi.getHeight(); y++) {
                copyPixel(bi, x, y, out, w - 1 - x, y);
            }
        }
        return out;
    }

    /**
     * Top and bottom swap.
     */
    public static BufferedImage mirrorImageVertically(BufferedImage bi) {
        int h = bi.getHeight();
        BufferedImage out = createCompatible(bi, bi.getWidth(), h);
        for (int x = 0; x < bi.getWidth(); x++) {
            for (int y = 0; y < h; y++) {
                copyPixel(bi, x, y, out, x, h - 1 - y);
            }
        }
        return out;
    }

    /**
     * Each colour channel v becomes 255 - v; alpha stays.
     */
    public static BufferedImage convertToNegative(BufferedImage bi) {
        return mapChannels(bi, true, true, true, true);
    }

    /**
     * Keeps only the selected channels; the others become 0.
     */
    public static BufferedImage convertToSelectRGB(BufferedImage bi, boolean r, boolean g, boolean b) {
        return mapChannels(bi, r, g, b, false);
    }

    /**
     * A single band without a palette is gray: its samples are the values, read from the raster
     * since getRGB would pass them through a colour space conversion, and brought down to 0..255
     * by their sample size.
     */
    private static boolean isGray(BufferedImage bi) {
        return bi.getRaster().getNumBands() == 1 && !(bi.getColorModel() instanceof IndexColorModel);
    }

    private static int[] getRGB(BufferedImage bi, int x, int y) {
        if (isGray(bi)) {
            int v = bi.getRaster().getSample(x, y, 0) >> Math.max(0, bi.getSampleModel().getSampleSize(0) - 8);
            return new int[] {v, v, v};
        }
        int argb = bi.getRGB(x, y);
        return new int[] {(argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF};
    }

    /**
     * Keeps (or, with negate, inverts) the selected channels and sets the others to 0; a gray
     * image's one channel is kept or inverted within the range of its sample size.
     */
    private static BufferedImage mapChannels(BufferedImage bi, boolean r, boolean g, boolean b, boolean negate) {
        int w = bi.getWidth();
        int h = bi.getHeight();
        if (isGray(bi)) {
            BufferedImage out = creatDeepCopy(bi);
            WritableRaster raster = out.getRaster();
            int max = (1 << raster.getSampleModel().getSampleSize(0)) - 1;
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    int v = raster.getSample(x, y, 0);
                    raster.setSample(x, y, 0, negate ? max - v : v);
                }
            }
            return out;
        }
        boolean alpha = bi.getColorModel().hasAlpha();
        BufferedImage out = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        int mask = (r ? 0xFF0000 : 0) | (g ? 0xFF00 : 0) | (b ? 0xFF : 0);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int argb = bi.getRGB(x, y);
                out.setRGB(x, y, (argb & 0xFF000000) | ((negate ? ~argb : argb) & mask));
            }
        }
        return out;
    }

    private static BufferedImage createCompatible(BufferedImage bi, int width, int height) {
        ColorModel cm = bi.getColorModel();
        return new BufferedImage(cm, cm.createCompatibleWritableRaster(width, height), cm.isAlphaPremultiplied(), null);
    }

    private static void copyPixel(BufferedImage src, int x, int y, BufferedImage dst, int dx, int dy) {
        dst.getRaster().setDataElements(dx, dy, src.getRaster().getDataElements(x, y, null));
    }

    /**
     * A factor of 1 gives a copy; a smaller one draws the image at that scale, into an image of
     * its own type where that type is a standard one.
     */
    private static BufferedImage scale(BufferedImage bi, double factor) {
        if (factor >= 1.0) {
            return creatDeepCopy(bi);
        }
        int w = Math.max(1, (int) Math.round(bi.getWidth() * factor));
        int h = Math.max(1, (int) Math.round(bi.getHeight() * factor));
        int type = bi.getType();
        if (type == BufferedImage.TYPE_CUSTOM || bi.getColorModel() instanceof IndexColorModel) {
            type = BufferedImage.TYPE_INT_ARGB;
        }
        BufferedImage out = new BufferedImage(w, h, type);
        Graphics2D g2 = out.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(bi, 0, 0, w, h, null);
        g2.dispose();
        return out;
    }
}
