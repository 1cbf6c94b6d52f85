/*
 * Checks ImageConverter's thumbnail sizes and matrix layout, and that 16-bit gray samples come out
 * in 8-bit terms from both Convolve2D and ImageConverter.
 */
package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import rsd.dsp.Convolve2D;
import rsd.dsp.KernelFactory2D;

class ImageConverterTest {

    @Test
    void thumbnailsKeepTheAspectRatioAndNeverGrow() {
        BufferedImage wide = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        BufferedImage thumbnail = ImageConverter.createThumbnailImageMaxHeight(wide, 100);
        // 400x200 with a maximum height of 100 scales by 0.5 to 200x100.
        assertEquals(200, thumbnail.getWidth());
        assertEquals(100, thumbnail.getHeight());

        thumbnail = ImageConverter.createThumbnailImage(new BufferedImage(256, 1024, BufferedImage.TYPE_BYTE_GRAY), 512);
        // The longer side, 1024, sets the factor 512 / 1024 = 0.5, giving 128x512.
        assertEquals(128, thumbnail.getWidth());
        assertEquals(512, thumbnail.getHeight());

        BufferedImage small = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        // The factor is capped at 1, so an image already within the limit keeps its size.
        assertEquals(30, ImageConverter.createThumbnailImage(small, 512).getWidth());
        assertEquals(20, ImageConverter.createThumbnailImageMaxHeight(small, 100).getHeight());
    }

    @Test
    void simpleMatrixIsIndexedByColumnThenRow() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 1, 0x306090);
        int[][] matrix = ImageConverter.convertToSimpleMatrix(image, false, false, true);
        assertEquals(3, matrix.length);
        // The first index is x, so the array's length is the width; with blue alone the value is
        // 0x90.
        assertEquals(0x90, matrix[2][1]);
    }

    @Test
    void sixteenBitGraySamplesAreSmoothedAndInvertedInEightBitTerms() {
        BufferedImage image = new BufferedImage(5, 5, BufferedImage.TYPE_USHORT_GRAY);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // 102 * 257 = 26214 is 102 scaled to 16 bits; dropping its low 8 bits gives back
                // 102.
                image.getRaster().setSample(x, y, 0, 102 * 257);
            }
        }
        Convolve2D convolve2D = new Convolve2D();
        convolve2D.setBufferedImage(image);
        convolve2D.setKernel(KernelFactory2D.getInstance().getKernelSmoothingUnweighted(3));
        assertEquals(102, convolve2D.convolve().getRaster().getSample(2, 2, 0));
        assertEquals(102, ImageConverter.convertToSimpleMatrix(image, false, false, true)[2][2]);
        // The negative is 65535 - 26214 = 39321, whose top 8 bits are 153, which is 255 - 102.
        assertEquals(153, ImageConverter.convertToSimpleMatrix(ImageConverter.convertToNegative(image), false, false, true)[2][2]);
    }
}
