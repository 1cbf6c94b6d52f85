/*
 * Checks Convolve2D on small 8-bit gray images built by gray() and convolved through the
 * convolve() helper with kernels from KernelFactory2D: the division by the kernel sum, the
 * clamping of neighbours at the border, and that the input image is left unchanged.
 */
package rsd.dsp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class Convolve2DTest {

    static BufferedImage gray(int size, int value) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.getRaster().setSample(x, y, 0, value);
            }
        }
        return image;
    }

    static BufferedImage convolve(BufferedImage image, int[][] kernel) {
        Convolve2D convolve2D = new Convolve2D();
        convolve2D.setBufferedImage(image);
        convolve2D.setKernel(kernel);
        return convolve2D.convolve();
    }

    @Test
    void smoothingSpreadsABrightDotAndKeepsItsTotal() {
        BufferedImage image = gray(7, 0);
        image.getRaster().setSample(3, 3, 0, 160);
        BufferedImage out = convolve(image, KernelFactory2D.getInstance().getKernelSmoothingGaussianBlur(3, 2));

        assertEquals(160, image.getRaster().getSample(3, 3, 0));
        // The kernel is [1 2 1; 2 4 2; 1 2 1] with sum 16, so each output near the dot is its
        // weight times 160 over 16: 4 gives 40 at the centre, 2 gives 20 beside it and 1 gives 10
        // on the diagonal.
        assertEquals(40, out.getRaster().getSample(3, 3, 0));
        assertEquals(20, out.getRaster().getSample(3, 2, 0));
        assertEquals(10, out.getRaster().getSample(2, 2, 0));
        int total = 0;
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 7; y++) {
                total += out.getRaster().getSample(x, y, 0);
            }
        }
        // The dot lies three pixels from every edge, so no clamped neighbour counts it twice, and
        // the nine outputs add up to 160 times 16 over 16.
        assertEquals(160, total);
    }

    @Test
    void aKernelWhoseSumIsOneLeavesAFlatImage() {
        // Eight cells of -1 and a centre of 9 sum to 1, so each output is 9 times 77 minus 8 times
        // 77, which is 77, even at the border where clamping repeats the same value.
        BufferedImage out = convolve(gray(5, 77), KernelFactory2D.getInstance().getKernelSharpingIntensified(3, 9));
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                assertEquals(77, out.getRaster().getSample(x, y, 0));
            }
        }
    }

    @Test
    void aNeighbourBeyondTheBorderTakesTheEdgePixel() {
        BufferedImage image = gray(3, 0);
        for (int y = 0; y < 3; y++) {
            image.getRaster().setSample(0, y, 0, 90);
        }
        BufferedImage out = convolve(image, KernelFactory2D.getInstance().getKernelSmoothingUnweighted(3));
        // At (0, 1) the left neighbours clamp onto column 0, so each kernel row sees 90, 90, 0,
        // and 540 over 9 gives 60; at (1, 1) each row sees 90, 0, 0, and 270 over 9 gives 30.
        assertEquals(60, out.getRaster().getSample(0, 1, 0));
        assertEquals(30, out.getRaster().getSample(1, 1, 0));
    }
}
