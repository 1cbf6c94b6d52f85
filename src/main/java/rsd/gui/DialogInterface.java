package rsd.gui;

import javafx.stage.Window;

/**
 * A dialog of the program, which the main window hides through its window.
 */
public interface DialogInterface
{
	Window getWindow();
}
