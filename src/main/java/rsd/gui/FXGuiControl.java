package rsd.gui;

import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;

/**
 * Static helpers for JavaFX controls.
 */
public class FXGuiControl
{
	/**
	 * Measures the horizontal scroll bar of a scroll pane that is not yet in a scene: the pane is
	 * laid out in a scratch scene with the current skin and CSS, then taken out again.
	 */
	public static double getScrollBarHeight(ScrollPane scrollPane)
	{
		Group root = new Group(scrollPane);
		new Scene(root);
		root.applyCss();
		root.layout();
		
		double height = 0;
		for (Node node : scrollPane.lookupAll(".scroll-bar"))
		{
			if (node instanceof ScrollBar && ((ScrollBar) node).getOrientation() == Orientation.HORIZONTAL)
			{
				height = node.prefHeight(-1);
			}
		}
		root.getChildren().remove(scrollPane);
		return height;
	}
}
