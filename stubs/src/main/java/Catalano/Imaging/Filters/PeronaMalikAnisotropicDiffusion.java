// Stand-in for the Catalano Framework class
// Catalano.Imaging.Filters.PeronaMalikAnisotropicDiffusion, which no package registry serves:
// only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

/**
 * Smooths regions and keeps edges by Perona-Malik diffusion.
 */
public class PeronaMalikAnisotropicDiffusion {

    /**
     * The conduction function: HighContrastEdges is exp(-(gradient / kappa)^2).
     */
    public enum Diffusion {
        HighContrastEdges
    }

    private final int iterations;
    private final double kappa;
    private final double lambda;

    public PeronaMalikAnisotropicDiffusion(int iterations, double kappa, double lambda, Diffusion diffusion) {
        this.iterations = iterations;
        this.kappa = kappa;
        this.lambda = lambda;
    }

    /**
     * Gray: that many steps of the four-neighbour scheme; a neighbour beyond the border is the
     * pixel itself, so no flow crosses the border.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int[] plane = fastBitmap.getPlanes()[0];
        double[] u = new double[plane.length];
        for (int i = 0; i < u.length; i++) {
            u[i] = plane[i];
        }
        int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int t = 0; t < iterations; t++) {
            double[] next = new double[u.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double flow = 0;
                    for (int[] o : offsets) {
                        int xx = Math.max(0, Math.min(w - 1, x + o[0]));
                        int yy = Math.max(0, Math.min(h - 1, y + o[1]));
                        double gradient = u[yy * w + xx] - u[y * w + x];
                        flow += Math.exp(-(gradient / kappa) * (gradient / kappa)) * gradient;
                    }
                    next[y * w + x] = u[y * w + x] + lambda * flow;
                }
            }
            u = next;
        }
        for (int i = 0; i < u.length; i++) {
            plane[i] = FastBitmap.clamp(u[i]);
        }
    }
}
