/*
 * Base for the program's UI tests. Each test gets a fresh ImagePipelineProcessor started on a new
 * Stage. The test drives it on the JavaFX thread through fx() and reaches its private fields by
 * reflection. Controls are found by tooltip, menu text, window title or type through a recursive
 * scene-graph walk. After each test every open window is hidden, while the toolkit stays up for
 * the next test.
 */
package rsd.ippy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the real program headless, as launch does, and drives it through its own controls.
 */
abstract class AppTestSupport {

    ImagePipelineProcessor app;
    Stage stage;

    @TempDir
    File dir;

    @BeforeAll
    static void startToolkit() {
        // Platform.startup throws IllegalStateException when the toolkit is already running, which
        // happens from the second test class in the same JVM onward.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // one toolkit serves every test class
        }
        // Without this, hiding the last window in hideWindows would shut the toolkit down, and no
        // later test could start the program.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void startProgram() throws Exception {
        app = new ImagePipelineProcessor();
        // init runs on the test thread and start on the FX thread, the same split of threads that
        // Application.launch uses.
        app.init();
        fx(() -> {
            stage = new Stage();
            app.start(stage);
        });
    }

    @AfterEach
    void hideWindows() {
        // The list is copied first because hiding a window removes it from Window.getWindows while
        // the list is being walked.
        fx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
    }

    /**
     * Blocks the test thread until the FX thread has run the callable. A thrown exception or a
     * wait over 60 seconds becomes an AssertionError. A nested call from inside another fx
     * callable would block the FX thread on its own queued task until the timeout.
     */
    static <T> T fx(Callable<T> callable) {
        CompletableFuture<T> future = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void fx(Runnable runnable) {
        fx(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Writes the image as a PNG and loads it the way openFile does after the chooser.
     */
    File load(BufferedImage image, String name) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        set("workingFile", file);
        fx(() -> app.readImage(file));
        return file;
    }

    static BufferedImage image(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    /**
     * The cast is unchecked, so T comes from the caller's target type, and a wrong type shows up
     * as a ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    <T> T get(String name) {
        try {
            Field field = ImagePipelineProcessor.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void set(String name, Object value) throws Exception {
        Field field = ImagePipelineProcessor.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(app, value);
    }

    String text(String labelField) {
        return fx(() -> ((Label) get(labelField)).getText());
    }

    /**
     * The red, green and blue of the displayed image at (x, y).
     */
    int[] shown(int x, int y) {
        int argb = fx(() -> ((ImageView) get("imageView")).getImage().getPixelReader().getArgb(x, y));
        return new int[] {(argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF};
    }

    int[] shownSize() {
        return fx(() -> {
            ImageView view = get("imageView");
            return new int[] {(int) view.getImage().getWidth(), (int) view.getImage().getHeight()};
        });
    }

    /**
     * The texts of the pipeline strip's labels.
     */
    List<String> stages() {
        return fx(() -> {
            List<String> list = new ArrayList<>();
            for (PipelineObject po : app.pipelineList) {
                list.add(po.getLabel().getText());
            }
            return list;
        });
    }

    void fire(ButtonBase button) {
        fx(button::fire);
    }

    /**
     * Sends a synthetic single click straight to the node, whereas fire only triggers its action.
     * The primary or secondary button-down flag matches the button, so a handler can tell which
     * one was used.
     */
    void click(Node node, MouseButton button) {
        fx(() -> Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, button, 1,
                false, false, false, false, button == MouseButton.PRIMARY, false,
                button == MouseButton.SECONDARY, false, false, true, null)));
    }

    /**
     * The button of a window whose tooltip is the given text.
     */
    static ButtonBase button(Window window, String tooltip) {
        // The first button in the whole scene graph whose tooltip text matches wins; no match
        // throws inside fx and surfaces as an AssertionError.
        return fx(() -> find(window.getScene().getRoot(), ButtonBase.class).stream()
                .filter(b -> b.getTooltip() != null && tooltip.equals(b.getTooltip().getText()))
                .findFirst().orElseThrow());
    }

    ButtonBase toolbarButton(String key) {
        return button(stage, app.getProperty(key));
    }

    void menu(String key) {
        fx(() -> {
            // Only items directly inside each top-level menu of the bar at the top of the root
            // BorderPane are searched, and the first whose text equals the key's property is
            // fired.
            MenuBar bar = (MenuBar) ((BorderPane) stage.getScene().getRoot()).getTop();
            for (Menu menu : bar.getMenus()) {
                for (MenuItem item : menu.getItems()) {
                    if (item.getText().equals(app.getProperty(key))) {
                        item.fire();
                        return;
                    }
                }
            }
            throw new AssertionError("no menu item " + key);
        });
    }

    static Window window(String title) {
        // Matches stages by exact title and gives null when none is open.
        return fx(() -> Window.getWindows().stream()
                .filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()))
                .findFirst().orElse(null));
    }

    /**
     * Depth-first, the node before its descendants, following only the children of Parent nodes.
     */
    static <T> List<T> find(Node node, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (type.isInstance(node)) {
            list.add(type.cast(node));
        }
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                list.addAll(find(child, type));
            }
        }
        return list;
    }
}
