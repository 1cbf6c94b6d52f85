/*
 * Opens the secondary windows through menus and toolbar buttons and checks that they follow the
 * working image. Covered are the pipeline thumbnails and their width arrows, the 2D viewer's image
 * and fitting, the 3D viewer's boxes, and the text of the About and License pages. Windows are
 * looked up by title, and their contents by searching the scene graph for a node type.
 */
package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import javafx.concurrent.Worker;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Box;
import javafx.scene.web.WebView;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import rsd.gui.Viewer2D;

/**
 * The pipeline window, the 2D and 3D viewers and the Help pages.
 */
class WindowsTest extends AppTestSupport {

    @Test
    void pipelineWindowShowsOneThumbnailPerStageAndItsArrowsResizeIt() throws Exception {
        load(image(40, 20, 0x808080), "wide.png");
        fire(app.btnNegative);
        menu("PipelineWindow");
        Window window = window("Pipeline Thumbnails");
        assertTrue(fx(() -> window.isShowing()));
        // Smoothing after the window is open checks that stages added later also get thumbnails.
        fire(app.btnSmooth);

        List<String> labels = fx(() -> find(window.getScene().getRoot(), Label.class).stream().map(Label::getText).toList());
        assertEquals(List.of("SRC", "NEG", "GRY", "SMO"), labels);
        // 100 thumbnail + 4 + 26 label + 25 padding, and the measured scroll bar below
        assertTrue(fx(() -> window.getScene().getHeight()) > 155);

        // Each arrow changes the width by 45, so one increase and two decreases end 45 below the
        // start.
        double width = fx(() -> window.getWidth());
        fire(button(window, "Increase Window Width"));
        assertEquals(width + 45, fx(() -> window.getWidth()), 0.01);
        fire(button(window, "Decrease Window Width"));
        fire(button(window, "Decrease Window Width"));
        assertEquals(width - 45, fx(() -> window.getWidth()), 0.01);

        fire(toolbarButton("ClosePipelineWindow"));
        assertFalse(fx(() -> window.isShowing()));
    }

    @Test
    void viewer2DFollowsEachFilterUntilClosed() throws Exception {
        load(image(4, 3, 0x102030), "v2.png");
        fire(toolbarButton("Open2DViewer"));
        Window window = window("2D Viewer");
        assertTrue(fx(() -> window.isShowing()));

        fire(app.btnNegative);
        ImageView view = fx(() -> find(window.getScene().getRoot(), ImageView.class).get(0));
        // The negative of 0x102030 is 0xEFDFCF, each channel taken from 255. The alpha byte is
        // masked off before comparing.
        assertEquals(0xEFDFCF, fx(() -> view.getImage().getPixelReader().getArgb(3, 2)) & 0xFFFFFF);

        Viewer2D viewer = get("viewer2D");
        Pane pane = fx(() -> (Pane) window.getScene().getRoot());
        // At 2 x 2 the view must shrink. At 100 x 100 the 4 x 3 image fits whole, so its width
        // must return to exactly 4 instead of staying small or growing.
        fx(() -> {
            pane.resize(2, 2);
            viewer.scaleImageView(view, pane);
            pane.resize(100, 100);
            viewer.scaleImageView(view, pane);
        });
        assertEquals(4, fx(() -> view.getLayoutBounds().getWidth()), 0.01);

        fire(toolbarButton("Close2DViewer"));
        assertFalse(fx(() -> window.isShowing()));
    }

    List<Box> boxes(Window window) {
        return fx(() -> find(window.getScene().getRoot(), Box.class));
    }

    @Test
    void viewer3DHoldsOneBoxPerPixelFollowsFiltersAndIsClearedByRemove() throws Exception {
        BufferedImage image = image(4, 3, 0xC8C8C8);
        load(image, "v3.png");
        fire(toolbarButton("Open3DViewer"));
        Window window = window("3D Viewer");
        assertTrue(fx(() -> window.isShowing()));
        // There is one box per pixel, 4 x 3 = 12, and a box's depth follows the gray value 0xC8 =
        // 200.
        assertEquals(12, boxes(window).size());
        assertEquals(200, boxes(window).get(0).getDepth(), 0.01);

        fire(app.btnNegative);
        // After the negative, 255 - 200 = 55 sets the depth, so the viewer rebuilt its boxes.
        assertEquals(55, boxes(window).get(0).getDepth(), 0.01);

        // Removing the image empties the open viewer, and loading again refills it without
        // reopening it.
        fire(toolbarButton("RemoveImage"));
        assertEquals(0, boxes(window).size());
        load(image, "v3.png");
        assertEquals(12, boxes(window).size());

        fire(toolbarButton("Close3DViewer"));
        assertFalse(fx(() -> window.isShowing()));
        // The menu entry shows the same closed window again rather than a new one.
        menu("3DViewer");
        assertTrue(fx(() -> window.isShowing()));
    }

    /**
     * Opens a Help page by its menu key and polls its load state up to 200 times, 50 ms apart. It
     * then returns the body text through JavaScript.
     */
    String pageText(String menuKey, String title) throws InterruptedException {
        menu(menuKey);
        Window window = window(title);
        assertTrue(fx(() -> window.isShowing()));
        WebView webView = fx(() -> find(window.getScene().getRoot(), WebView.class).get(0));
        // If loading never succeeds, the loop stops after 200 polls and the script reads whatever
        // has loaded.
        for (int i = 0; i < 200 && fx(() -> webView.getEngine().getLoadWorker().getState()) != Worker.State.SUCCEEDED; i++) {
            Thread.sleep(50);
        }
        return fx(() -> (String) webView.getEngine().executeScript("document.body.textContent"));
    }

    @Test
    void aboutAndLicenseShowTheirPages() throws Exception {
        assertTrue(pageText("About", "About").contains("applies filters one after another"));
        assertTrue(pageText("License", "License").contains("JTransforms 3.2"));
    }
}
