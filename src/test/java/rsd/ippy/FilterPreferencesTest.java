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

    @Test
    void rightClickOpensTheTabWhoseAppliedValuesTheNextRunUses() throws Exception {
        load(FilterTest.dot(9, 0, 4, 4, 90), "dot.png");
        click(app.btnKuwahara, MouseButton.SECONDARY);

        Window window = window("IPPy - Filter Preferences");
        assertTrue(fx(() -> window.isShowing()));
        TabPane tabPane = fx(() -> (TabPane) window.getScene().getRoot());
        assertEquals("Kuwahara", fx(() -> tabPane.getSelectionModel().getSelectedItem().getText()));
        Node content = fx(() -> tabPane.getSelectionModel().getSelectedItem().getContent());
        TextField windowSize = find(content, TextField.class).get(0);
        assertEquals("5", fx(() -> windowSize.getText()));

        fx(() -> windowSize.setText("12a"));
        assertEquals("5", fx(() -> windowSize.getText()));

        try {
            fx(() -> windowSize.setText("3"));
            fire(button(content, "Apply"));
            assertEquals("3", FilterPreferences.getInstance().getMap(FilterEnum.KWH).get("windowSize"));
            click(app.btnKuwahara, MouseButton.PRIMARY);
            assertEquals(23, shown(4, 4)[0]);
        } finally {
            fire(button(content, "Reset"));
        }
        assertEquals("5", fx(() -> windowSize.getText()));
        assertEquals("5", FilterPreferences.getInstance().getMap(FilterEnum.KWH).get("windowSize"));
        fx(app::reloadOriginalImage);
        click(app.btnKuwahara, MouseButton.PRIMARY);
        assertEquals(10, shown(4, 4)[0]);

        fx(window::hide);
        menu("FilterPreferences");
        assertTrue(fx(() -> window.isShowing()));
    }

    static Button button(Node content, String text) {
        return find(content, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }
}
