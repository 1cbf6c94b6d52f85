/*
 * Drives the frequency filter button. A secondary click opens the preferences window on the
 * frequency tab, and a value applied there shows in the status text of the next primary-click run.
 */
package rsd.ippy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class FilterPreferencesTest extends AppTestSupport {

    /**
     * The status text names the filter and the low and high values that the run used.
     */
    String frequencyRun() {
        click(app.btnFrequency, MouseButton.PRIMARY);
        return fx(() -> ((TextField) get("statusTextField")).getText());
    }

    @Test
    void rightClickOpensTheTabWhoseAppliedValuesTheNextRunUses() throws Exception {
        load(image(8, 8, 0x646464), "flat.png");
        click(app.btnFrequency, MouseButton.SECONDARY);

        Window window = window("IPPy - Filter Preferences");
        assertTrue(fx(() -> window.isShowing()));
        TabPane tabPane = fx(() -> (TabPane) window.getScene().getRoot());
        assertEquals("Frequency Filter", fx(() -> tabPane.getSelectionModel().getSelectedItem().getText()));
        Node content = fx(() -> tabPane.getSelectionModel().getSelectedItem().getContent());
        // The second text field of the tab holds the high value.
        TextField high = find(content, TextField.class).get(1);
        assertEquals("1024", fx(() -> high.getText()));

        fx(() -> high.setText("12a"));
        // Text with a non-digit is refused, and the field keeps its previous value.
        assertEquals("1024", fx(() -> high.getText()));

        try {
            fx(() -> high.setText("12"));
            fire(button(content, "Apply"));
            assertEquals("Filter Applied: Frequency, low=0, high=12", frequencyRun());
        } finally {
            // Reset runs in finally, so the field goes back to 1024 even when the assertion above
            // fails.
            fire(button(content, "Reset"));
        }
        assertEquals("1024", fx(() -> high.getText()));
        assertEquals("Filter Applied: Frequency, low=0, high=1024", frequencyRun());

        fx(window::hide);
        menu("FilterPreferences");
        // The menu item shows the same stage again rather than a new one.
        assertTrue(fx(() -> window.isShowing()));
    }

    static Button button(Node content, String text) {
        return find(content, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }
}
