/*
 * Runs each filter button once on a 24x24 colour image, restored to the original before every run.
 * After each run it checks the stage labels that follow SRC and that at least one shown pixel
 * differs from the source. The two corner detectors must also mark some pixel pure red.
 */
package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.Test;

/**
 * Each filter button on a small colour image: the stages that it adds, and a changed image.
 */
class FilterTest extends AppTestSupport {

    BufferedImage source;

    /**
     * Reloads the original, presses the button as its handler expects and checks the stages that
     * it adds and that the shown image is no longer the source.
     */
    void apply(Button button, String... added) {
        // Reloading first makes every run start from the source with the strip back to SRC alone,
        // which the expected list below assumes.
        fx(app::reloadOriginalImage);
        // These buttons get a primary mouse click; all others get an action through fire.
        if (List.of(app.btnKuwahara, app.btnFrequency, app.btnHeatMap, app.btnCannyEdgeDetector,
                app.btnBradleyLocalThreshold, app.btnPeronaMalikAnisotropicDiffusion, app.btnImageNormalization)
                .contains(button)) {
            click(button, MouseButton.PRIMARY);
        } else {
            fire(button);
        }
        List<String> expected = new ArrayList<>(List.of("SRC"));
        expected.addAll(List.of(added));
        assertEquals(expected, stages());
        // The button's text labels a failure.
        assertTrue(anyPixel((shown, original) -> shown.intValue() != original), button.getText());
    }

    /**
     * Whether some shown pixel and the source's pixel there, each as 0xRRGGBB, pass the test.
     */
    boolean anyPixel(BiPredicate<Integer, Integer> test) {
        return fx(() -> {
            Image shown = ((ImageView) get("imageView")).getImage();
            // The loops cover the source's size, so the shown image must be at least 24 by 24;
            // alpha is masked off on both sides before the test sees them.
            for (int x = 0; x < source.getWidth(); x++) {
                for (int y = 0; y < source.getHeight(); y++) {
                    if (test.test(shown.getPixelReader().getArgb(x, y) & 0xFFFFFF, source.getRGB(x, y) & 0xFFFFFF)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    void everyFilterAddsItsStagesAndChangesTheImage() throws Exception {
        // A dark background, a lighter 8x8 square in the middle and one white pixel give the
        // filters edges, corners and an isolated bright point to work on.
        source = image(24, 24, 0x203040);
        for (int x = 8; x < 16; x++) {
            for (int y = 8; y < 16; y++) {
                source.setRGB(x, y, 0xC0A080);
            }
        }
        source.setRGB(2, 2, 0xFFFFFF);
        load(source, "filters.png");

        apply(app.btnNegative, "NEG");
        apply(app.btnGrayScale, "GRY");
        apply(app.btnHeatMap, "HEM");
        apply(app.btnSolarize, "SOL");
        apply(app.btnSmooth, "GRY", "SMO");
        apply(app.btnSmoothGauss, "GRY", "SMG");
        apply(app.btnKuwahara, "KWH");
        apply(app.btnConservativeSmoothing, "SMC");
        apply(app.btnSharp, "GRY", "SHP");
        apply(app.btnSharpIntense, "GRY", "SHI");
        apply(app.btnCannyEdgeDetector, "GRY", "CED");
        apply(app.btnSobelEdgeDetector, "GRY", "SED");
        apply(app.btnSobelCompassEdgeDetector, "GRY", "SCE");
        apply(app.btnSusanCornersDetector, "GRY", "SCD");
        // Beyond any change, some shown pixel must be exactly 0xFF0000.
        assertTrue(anyPixel((shown, original) -> shown == 0xFF0000));
        apply(app.btnHarrisCornersDetector, "GRY", "HCD");
        assertTrue(anyPixel((shown, original) -> shown == 0xFF0000));
        apply(app.btnBradleyLocalThreshold, "GRY", "BLT");
        apply(app.btnSauvolaThreshold, "GRY", "SVT");
        apply(app.btnPeronaMalikAnisotropicDiffusion, "GRY", "PMD");
        apply(app.btnImageNormalization, "GRY", "NRM");
        apply(app.btnFFT, "GRY", "FFT");
        apply(app.btnIFT, "GRY", "IFT");
        // Frequency adds its own FFT and IFT stages around FRQ, after the grayscale one.
        apply(app.btnFrequency, "GRY", "FFT", "FRQ", "IFT");
        apply(app.btnArtifactsRemoval, "GRY", "ARM");
        apply(app.btnBlobsFiltering, "GRY", "BLB");
        apply(app.btnDilatation, "DLT");
        apply(app.btnStereoAnaglyph, "SAG");
    }
}
