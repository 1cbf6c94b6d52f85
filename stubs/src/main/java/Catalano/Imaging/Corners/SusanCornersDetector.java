// Stand-in for the Catalano Framework class Catalano.Imaging.Corners.SusanCornersDetector, which
// no package registry serves: only the members that this program calls.
package Catalano.Imaging.Corners;

import Catalano.Core.IntPoint;
import Catalano.Imaging.FastBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Corners by the SUSAN principle: a corner's nucleus has a small area of similar brightness
 * within a circular mask around it.
 */
public class SusanCornersDetector {

    private final int differenceThreshold = 25;
    private final int geometricalThreshold = 18;

    /**
     * Gray: the mask is the 37 pixels within 3.4 of the nucleus; a mask pixel counts as similar
     * by exp(-((I - I0) / t)^6), t the brightness-difference threshold. Where that area is below
     * the geometric threshold g the response is g minus the area, and each local maximum of the
     * response is one corner.
     */
    public List<IntPoint> ProcessImage(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int[] plane = fastBitmap.getPlanes()[0];
        double[] response = new double[plane.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nucleus = plane[y * w + x];
                double area = 0;
                for (int j = -3; j <= 3; j++) {
                    for (int i = -3; i <= 3; i++) {
                        if (i * i + j * j <= 11.56) {
                            double d = (fastBitmap.get(plane, x + i, y + j) - nucleus) / (double) differenceThreshold;
                            area += Math.exp(-Math.pow(d, 6));
                        }
                    }
                }
                response[y * w + x] = Math.max(0, geometricalThreshold - area);
            }
        }
        return localMaxima(response, w, h, 0);
    }

    /**
     * The points whose response exceeds the threshold and is the largest within 3 pixels; of
     * equal values the first in row order wins.
     */
    static List<IntPoint> localMaxima(double[] response, int w, int h, double threshold) {
        List<IntPoint> list = new ArrayList<>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = response[y * w + x];
                boolean max = r > threshold;
                for (int j = Math.max(0, y - 3); max && j <= Math.min(h - 1, y + 3); j++) {
                    for (int i = Math.max(0, x - 3); max && i <= Math.min(w - 1, x + 3); i++) {
                        double other = response[j * w + i];
                        boolean before = j < y || (j == y && i < x);
                        max = before ? r > other : r >= other;
                    }
                }
                if (max) {
                    list.add(new IntPoint(x, y));
                }
            }
        }
        return list;
    }
}
