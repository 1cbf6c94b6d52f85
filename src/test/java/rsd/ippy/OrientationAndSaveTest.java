/*
 * Follows one red pixel through the rotate and mirror buttons to check the new size and where the
 * pixel lands. It also checks saving: the file name built from the stage names, the pixels
 * written, and the status text when no image writer fits the extension.
 */
package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javafx.scene.control.TextField;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class OrientationAndSaveTest extends AppTestSupport {

    /**
     * Checks the displayed size, the size label and that pixel (x, y) is pure red.
     */
    void assertRedAt(int x, int y, int width, int height) {
        assertArrayEquals(new int[] {width, height}, shownSize());
        assertEquals("Size: " + width + " x " + height, text("imageSizeLabel"));
        assertArrayEquals(new int[] {255, 0, 0}, shown(x, y));
    }

    @Test
    void turnsSwapTheSidesAndMirrorsMoveAMarkedPixel() throws Exception {
        BufferedImage image = image(3, 2, 0x000000);
        image.setRGB(0, 0, 0xFF0000);
        load(image, "mark.png");

        // The image is 3 x 2 with red at (0, 0). A counter-clockwise turn makes it 2 x 3 with the
        // mark at the bottom-left, (0, 2).
        fire(toolbarButton("RotateCCW"));
        assertRedAt(0, 2, 2, 3);
        // Two clockwise turns after one counter-clockwise come to one clockwise turn from the
        // start, moving the mark to the top-right (1, 0).
        fire(toolbarButton("RotateCW"));
        fire(toolbarButton("RotateCW"));
        assertRedAt(1, 0, 2, 3);
        // This turn returns to 3 x 2 with the mark at the origin. Mirroring left-right then moves
        // it to (2, 0), and top-bottom to (2, 1).
        fire(toolbarButton("RotateCCW"));
        fire(toolbarButton("MirrorHorizontally"));
        assertRedAt(2, 0, 3, 2);
        fire(toolbarButton("MirrorVertically"));
        assertRedAt(2, 1, 3, 2);
        // Turning and mirroring change the working image but add no stage.
        assertEquals(java.util.List.of("SRC"), stages());
    }

    @Test
    void savingWritesTheWorkingImageUnderANameWithItsStages() throws Exception {
        File source = load(image(3, 3, 0x102030), "leaf.png");
        fire(app.btnNegative);
        fire(app.btnSmooth);

        // The name builder is private, so reflection reaches it. The result is the base name, then
        // each stage name after an underscore, then the extension.
        Method name = ImagePipelineProcessor.class.getDeclaredMethod("getFileNameWithFiltersAppended", File.class);
        name.setAccessible(true);
        assertEquals("leaf_SRC_NEG_GRY_SMO.png", name.invoke(app, source));

        File saved = new File(dir, "saved.png");
        fx(() -> app.writeWorkingImageToFile(saved));
        BufferedImage read = ImageIO.read(saved);
        assertEquals(3, read.getWidth());
        // Band 0 of the file read back must equal the red shown at the centre pixel.
        assertEquals(shown(1, 1)[0], read.getRaster().getSample(1, 1, 0));

        // No writer exists for .xyz, so nothing may be written and the status must name the file.
        File unknown = new File(dir, "saved.xyz");
        fx(() -> app.writeWorkingImageToFile(unknown));
        assertFalse(unknown.exists());
        assertEquals("Image not saved, no writer for: " + unknown, fx(() -> ((TextField) get("statusTextField")).getText()));
    }
}
