/*
 * Drives the main window through the helpers it inherits, and checks several behaviours: the start
 * state, loading an image and rejecting one that cannot be read, reloading and removing, the pixel
 * read-out under the mouse, fitting to the pane, and closing the main window. Each test writes a
 * generated image to dir and loads it, then fires buttons or menu entries. It reads the results
 * back through get, text, stages and shown, and reads window state inside fx calls. filterButtons
 * gathers the buttons that must turn on and off with the loaded image.
 */
package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

class MainWindowTest extends AppTestSupport {

    /**
     * Every filter button of the app. Tests use it to check that all of them are enabled once an
     * image is loaded, and all disabled before that or after removal or a failed load.
     */
    List<Button> filterButtons() {
        return List.of(app.btnNegative, app.btnGrayScale, app.btnHeatMap, app.btnSolarize, app.btnSmooth,
                app.btnSmoothGauss, app.btnKuwahara, app.btnConservativeSmoothing, app.btnSharp,
                app.btnSharpIntense, app.btnCannyEdgeDetector, app.btnSobelEdgeDetector,
                app.btnSobelCompassEdgeDetector, app.btnSusanCornersDetector, app.btnHarrisCornersDetector,
                app.btnBradleyLocalThreshold, app.btnSauvolaThreshold, app.btnPeronaMalikAnisotropicDiffusion,
                app.btnImageNormalization, app.btnFFT, app.btnIFT, app.btnFrequency, app.btnArtifactsRemoval,
                app.btnBlobsFiltering, app.btnDilatation, app.btnStereoAnaglyph);
    }

    @Test
    void startShowsTheMainWindowWithItsTextsAndDisabledFilters() {
        assertEquals("Image Pipeline Processor", fx(stage::getTitle));
        MenuBar bar = fx(() -> (MenuBar) ((BorderPane) stage.getScene().getRoot()).getTop());
        assertEquals(List.of("File", "Windows", "Help"), fx(() -> bar.getMenus().stream().map(Menu::getText).toList()));
        assertTrue(filterButtons().stream().allMatch(Button::isDisabled));
        // The first button found in the scene graph is expected to be the one that fetches the
        // source.
        assertEquals("Get Source", fx(() -> find(stage.getScene().getRoot(), Button.class).get(0).getText()));
    }

    @Test
    void loadingAnImageShowsItAndEnablesTheFilters() throws Exception {
        // An 8 x 6 image of a single colour, so every pixel has red 0x33; reading (7, 5) checks
        // the last pixel in both directions.
        File file = load(image(8, 6, 0x336699), "leaf.png");

        assertEquals("Size: 8 x 6", text("imageSizeLabel"));
        assertEquals(List.of("SRC"), stages());
        assertTrue(filterButtons().stream().noneMatch(Button::isDisabled));
        assertEquals("Source loaded: " + file, fx(() -> ((TextField) get("statusTextField")).getText()));
        // shown gives the channels of a displayed pixel, and index 0 is red, here 0x33 from the
        // fill colour.
        assertEquals(0x33, shown(7, 5)[0]);

        // Only the extension is judged: neither file exists, and an upper-case JPG is still
        // accepted.
        assertFalse(app.isValidImageFile(new File(dir, "notes.txt")));
        assertTrue(app.isValidImageFile(new File(dir, "photo.JPG")));

        // A .png name over text content passes the extension check but cannot be decoded. That
        // must leave no stage, no image view and disabled filters.
        File unreadable = new File(dir, "text.png");
        Files.writeString(unreadable.toPath(), "not an image");
        set("workingFile", unreadable);
        fx(() -> app.readImage(unreadable));
        assertEquals(List.of(), stages());
        assertEquals(null, (Object) get("imageView"));
        assertTrue(filterButtons().stream().allMatch(Button::isDisabled));
        assertEquals("Source not loaded: " + unreadable, fx(() -> ((TextField) get("statusTextField")).getText()));
    }

    @Test
    void reloadOriginalUndoesTheFiltersAndRemoveImageClearsAll() throws Exception {
        File file = load(image(4, 4, 0x102030), "a.png");
        // The expected list shows that smoothing inserts a GRY stage before its own SMO.
        fire(app.btnNegative);
        fire(app.btnSmooth);
        assertEquals(List.of("SRC", "NEG", "GRY", "SMO"), stages());

        // Reloading drops every filter stage and shows the source again, so the origin reads red
        // 0x10 as first loaded.
        menu("ReloadOriginalImage");
        assertEquals(List.of("SRC"), stages());
        assertEquals(0x10, shown(0, 0)[0]);
        assertEquals("Source reloaded: " + file, fx(() -> ((TextField) get("statusTextField")).getText()));

        // Removing the image must put the size label, the title and the filter buttons back to
        // their start state.
        fire(toolbarButton("RemoveImage"));
        assertEquals(List.of(), stages());
        assertEquals(null, (Object) get("imageView"));
        assertEquals("Size: --- x --- ", text("imageSizeLabel"));
        assertEquals("Image Pipeline Processor", fx(stage::getTitle));
        assertTrue(filterButtons().stream().allMatch(Button::isDisabled));
    }

    @Test
    void movingTheMouseOverTheImageShowsCoordinatesAndColour() throws Exception {
        // Only pixel (3, 2) is coloured. The mouse at (3.5, 2.2) lies inside it, so the read-out
        // must cut the position down to the whole pixel, and 0x336699 reads as 51, 102, 153.
        java.awt.image.BufferedImage image = image(5, 5, 0x000000);
        image.setRGB(3, 2, 0x336699);
        load(image, "m.png");
        moveMouse(3.5, 2.2);

        assertEquals("coord: [ 3 , 2 ]", text("imageCoordLabel"));
        assertEquals("RGB[51, 102, 153 ]", text("imageRGBLabel"));
    }

    /**
     * Converts view-local coordinates to scene coordinates and fires a MOUSE_MOVED event straight
     * at the image view, so its handler runs without a real pointer.
     */
    void moveMouse(double x, double y) {
        ImageView view = get("imageView");
        Point2D scenePoint = fx(() -> view.localToScene(x, y));
        fx(() -> Event.fireEvent(view, new MouseEvent(MouseEvent.MOUSE_MOVED, scenePoint.getX(), scenePoint.getY(), 0, 0,
                MouseButton.NONE, 0, false, false, false, false, false, false, false, false, false, false, null)));
    }

    @Test
    void aFittedImageReadsOutItsOwnPixelsAndRegainsItsSizeInALargerPane() throws Exception {
        java.awt.image.BufferedImage image = image(1600, 1200, 0x000000);
        image.setRGB(1250, 950, 0xFF0000);
        load(image, "big.png");
        ImageView view = get("imageView");
        // scale is the displayed width over the 1600 real pixels. A local point of 1250.5 x scale
        // must therefore map back to pixel 1250, which shows that the read-out undoes any fitting.
        double scale = fx(() -> view.getLayoutBounds().getWidth()) / 1600;
        moveMouse(1250.5 * scale, 950.5 * scale);

        assertEquals("coord: [ 1250 , 950 ]", text("imageCoordLabel"));
        assertEquals("RGB[255, 0, 0 ]", text("imageRGBLabel"));

        Pane pane = get("displayPane");
        // A 2000 x 1500 pane can hold the whole image, so rescaling must bring the view back to
        // its natural width of 1600 rather than stretch it.
        fx(() -> {
            pane.resize(2000, 1500);
            app.scaleImageView(view, pane);
        });
        assertEquals(1600, fx(() -> view.getLayoutBounds().getWidth()), 0.01);
    }

    @Test
    void closingTheMainWindowHidesTheOtherWindows() throws Exception {
        load(image(4, 4, 0x808080), "c.png");
        menu("PipelineWindow");
        menu("About");
        fire(toolbarButton("Open2DViewer"));
        assertTrue(fx(() -> app.dialogs.stream().allMatch(d -> d.getWindow().isShowing())));
        // The pipeline window, About and the 2D viewer each add one dialog, three in all.
        assertEquals(3, app.dialogs.size());

        // A close request on the main stage must leave every one of those dialogs hidden.
        fx(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        assertTrue(fx(() -> app.dialogs.stream().noneMatch(d -> d.getWindow().isShowing())));
    }
}
