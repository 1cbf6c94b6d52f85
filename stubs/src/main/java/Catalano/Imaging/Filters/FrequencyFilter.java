// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.FrequencyFilter, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

/**
 * Band-pass filter on a centred spectrum.
 */
public class FrequencyFilter {

    private final int low;
    private final int high;

    public FrequencyFilter(int low, int high) {
        this.low = low;
        this.high = high;
    }

    /**
     * Zeroes every frequency whose distance from the centre is below low or above high.
     */
    public void ApplyInPlace(FourierTransform fourierTransform) {
        int w = fourierTransform.width;
        int h = fourierTransform.height;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double distance = Math.hypot(x - w / 2, y - h / 2);
                if (distance < low || distance > high) {
                    fourierTransform.data[2 * (y * w + x)] = 0;
                    fourierTransform.data[2 * (y * w + x) + 1] = 0;
                }
            }
        }
    }
}
