package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.Test;

/**
 * Each filter button on a small made image, checked against its rule, with the stages it adds.
 */
class FilterTest extends AppTestSupport {

    /**
     * Reloads the original, presses the button and checks the stages that it adds.
     */
    void apply(Button button, String... added) {
        fx(app::reloadOriginalImage);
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
    }

    int gray(int x, int y) {
        return shown(x, y)[0];
    }

    /**
     * A gray colour image of the given size with one pixel set apart.
     */
    static BufferedImage dot(int size, int background, int x, int y, int value) {
        BufferedImage image = image(size, size, background * 0x010101);
        image.setRGB(x, y, value * 0x010101);
        return image;
    }

    @Test
    void chromaticFilters() throws Exception {
        BufferedImage image = image(4, 1, 0x0A141E);
        image.setRGB(1, 0, 0xFAFAFA);
        image.setRGB(2, 0, 0x000000);
        image.setRGB(3, 0, 0x646464);
        load(image, "chroma.png");

        apply(app.btnNegative, "NEG");
        assertArrayEquals(new int[] {245, 235, 225}, shown(0, 0));
        apply(app.btnGrayScale, "GRY");
        assertArrayEquals(new int[] {18, 18, 18}, shown(0, 0));
        apply(app.btnHeatMap, "HEM");
        assertArrayEquals(new int[] {0, 0, 255}, shown(2, 0));
        assertEquals(255, shown(1, 0)[0]);
        assertEquals(0, shown(1, 0)[2]);
        apply(app.btnSolarize, "SOL");
        assertArrayEquals(new int[] {5, 5, 5}, shown(1, 0));
        assertArrayEquals(new int[] {100, 100, 100}, shown(3, 0));
    }

    @Test
    void smoothingAndSharpeningFilters() throws Exception {
        load(dot(9, 100, 4, 4, 190), "dot.png");

        apply(app.btnSmooth, "GRY", "SMO");
        assertEquals(110, gray(4, 4));
        assertEquals(100, gray(0, 0));
        apply(app.btnSmoothGauss, "GRY", "SMG");
        assertEquals(123, gray(4, 4));
        assertEquals(111, gray(4, 3));
        apply(app.btnKuwahara, "KWH");
        assertEquals(110, gray(4, 4));
        assertEquals(100, gray(5, 4));
        apply(app.btnConservativeSmoothing, "SMC");
        assertEquals(100, gray(4, 4));
        apply(app.btnSharp, "GRY", "SHP");
        assertEquals(255, gray(4, 4));
        assertEquals(10, gray(5, 4));
        assertEquals(100, gray(5, 5));
        apply(app.btnSharpIntense, "GRY", "SHI");
        assertEquals(10, gray(5, 5));
        assertEquals(100, gray(0, 0));
    }

    static BufferedImage square(int size, int from, int to) {
        BufferedImage image = image(size, size, 0);
        for (int x = from; x <= to; x++) {
            for (int y = from; y <= to; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        return image;
    }

    @Test
    void edgeDetectors() throws Exception {
        load(square(16, 4, 11), "square.png");

        apply(app.btnSobelEdgeDetector, "GRY", "SED");
        assertEquals(255, gray(4, 8));
        assertEquals(0, gray(8, 8));
        apply(app.btnSobelCompassEdgeDetector, "GRY", "SCE");
        assertEquals(255, gray(11, 8));
        assertEquals(0, gray(8, 8));
        apply(app.btnCannyEdgeDetector, "GRY", "CED");
        int edges = 0;
        for (int x = 0; x < 16; x++) {
            int v = gray(x, 8);
            assertTrue(v == 0 || v == 255);
            edges += v / 255;
        }
        assertEquals(2, edges);
        assertEquals(0, gray(8, 8));
    }

    /**
     * The red marks of a corner detector, each near one corner of the square 8..15.
     */
    void assertRedMarksAtCorners() {
        List<int[]> marks = new ArrayList<>();
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                int[] rgb = shown(x, y);
                if (rgb[0] == 255 && rgb[1] == 0 && rgb[2] == 0) {
                    marks.add(new int[] {x, y});
                }
            }
        }
        assertEquals(4, marks.size());
        for (int[] corner : new int[][] {{8, 8}, {15, 8}, {8, 15}, {15, 15}}) {
            assertTrue(marks.stream().anyMatch(m -> Math.abs(m[0] - corner[0]) <= 1 && Math.abs(m[1] - corner[1]) <= 1));
        }
    }

    @Test
    void cornerDetectors() throws Exception {
        load(square(24, 8, 15), "corners.png");

        apply(app.btnSusanCornersDetector, "GRY", "SCD");
        assertRedMarksAtCorners();
        apply(app.btnHarrisCornersDetector, "GRY", "HCD");
        assertRedMarksAtCorners();
    }

    @Test
    void thresholds() throws Exception {
        load(dot(9, 200, 4, 4, 50), "threshold.png");

        apply(app.btnBradleyLocalThreshold, "GRY", "BLT");
        assertEquals(0, gray(4, 4));
        assertEquals(255, gray(0, 0));
        apply(app.btnSauvolaThreshold, "GRY", "SVT");
        assertEquals(0, gray(4, 4));
        assertEquals(255, gray(5, 4));
    }

    @Test
    void noiseReduction() throws Exception {
        BufferedImage image = image(10, 10, 0x323232);
        for (int x = 5; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                image.setRGB(x, y, 0xC8C8C8);
            }
        }
        image.setRGB(2, 5, 0x3A3A3A);
        load(image, "noise.png");

        apply(app.btnPeronaMalikAnisotropicDiffusion, "GRY", "PMD");
        assertTrue(gray(2, 5) < 55);
        assertEquals(50, gray(4, 5));
        assertEquals(200, gray(5, 5));

        BufferedImage halves = image(2, 1, 0x646464);
        halves.setRGB(1, 0, 0xC8C8C8);
        load(halves, "halves.png");
        apply(app.btnImageNormalization, "GRY", "NRM");
        assertEquals(148, gray(0, 0));
        assertEquals(172, gray(1, 0));
    }

    @Test
    void frequencyFilters() throws Exception {
        load(image(8, 8, 0x646464), "flat.png");
        apply(app.btnFFT, "GRY", "FFT");
        assertEquals(255, gray(4, 4));
        assertEquals(0, gray(0, 0));

        load(dot(4, 0, 2, 2, 160), "spectrum.png");
        apply(app.btnIFT, "GRY", "IFT");
        assertEquals(10, gray(0, 0));
        assertEquals(10, gray(3, 1));

        BufferedImage ramp = image(6, 4, 0);
        for (int x = 0; x < 6; x++) {
            ramp.setRGB(x, 1, (40 * x) * 0x010101);
        }
        load(ramp, "ramp.png");
        apply(app.btnFrequency, "GRY", "FFT", "FRQ", "IFT");
        for (int x = 0; x < 6; x++) {
            assertEquals(40 * x, gray(x, 1));
        }
        Map<String, String> prefs = FilterPreferences.getInstance().getMap(FilterEnum.FRQ);
        prefs.put("high", "0");
        try {
            apply(app.btnFrequency, "GRY", "FFT", "FRQ", "IFT");
            assertEquals(25, gray(0, 0));
            assertEquals(25, gray(5, 1));
        } finally {
            prefs.put("high", "1024");
        }
    }

    @Test
    void artifactsRemoval() throws Exception {
        load(dot(7, 0, 3, 3, 255), "speck.png");
        apply(app.btnArtifactsRemoval, "GRY", "ARM");
        assertEquals(0, gray(3, 3));
    }

    @Test
    void blobsFilteringAndDilatation() throws Exception {
        BufferedImage image = square(20, 8, 19);
        image.setRGB(1, 1, 0xFFFFFF);
        image.setRGB(2, 2, 0xFFFFFF);
        load(image, "blobs.png");

        apply(app.btnBlobsFiltering, "GRY", "BLB");
        assertEquals(0, gray(1, 1));
        assertEquals(255, gray(12, 12));
        apply(app.btnDilatation, "DLT");
        assertEquals(255, gray(3, 3));
        assertEquals(255, gray(0, 0));
        assertEquals(0, gray(4, 4));
        assertEquals(255, gray(7, 7));
    }

    @Test
    void stereoAnaglyph() throws Exception {
        load(image(2, 2, 0x0A64C8), "stereo.png");
        apply(app.btnStereoAnaglyph, "SAG");
        assertArrayEquals(new int[] {130, 100, 200}, shown(1, 1));
    }
}
