package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageConverterTest {

    @Test
    void thumbnailsKeepTheAspectRatioAndNeverGrow() {
        BufferedImage wide = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        BufferedImage thumbnail = ImageConverter.createThumbnailImageMaxHeight(wide, 100);
        assertEquals(200, thumbnail.getWidth());
        assertEquals(100, thumbnail.getHeight());

        thumbnail = ImageConverter.createThumbnailImage(new BufferedImage(256, 1024, BufferedImage.TYPE_BYTE_GRAY), 512);
        assertEquals(128, thumbnail.getWidth());
        assertEquals(512, thumbnail.getHeight());

        BufferedImage small = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        assertEquals(30, ImageConverter.createThumbnailImage(small, 512).getWidth());
        assertEquals(20, ImageConverter.createThumbnailImageMaxHeight(small, 100).getHeight());
    }

    @Test
    void simpleMatrixIsIndexedByColumnThenRowWithTheMeanOfTheChannels() {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 1, 0x306090);
        int[][] matrix = ImageConverter.convertToSimpleMatrix(image, true, false, true);
        assertEquals(3, matrix.length);
        assertEquals(0x60, matrix[2][1]);
        assertEquals(0x90, ImageConverter.convertToSimpleMatrix(image, false, false, true)[2][1]);
    }
}
