/*
 * Lays out one column per pipeline object in a horizontal row, with each object's label above its
 * image, in a horizontally scrolling window of fixed height. The constructor keeps the caller's
 * list by reference and calls init. init fills the row through loadPipeline, wraps it in a
 * ScrollPane with an always-visible horizontal bar, and works out the scene height from the
 * thumbnail height, label height, padding and scroll bar height. Two arrow buttons on the right
 * widen or narrow the window by one column, measured from the first object's image. reLoadPipeline
 * rebuilds the row from the list's current contents.
 */
package rsd.gui;

import java.io.InputStream;
import java.util.List;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import rsd.ippy.FilterLabelFactory;
import rsd.ippy.PipelineObject;

public class PipelineDialog extends Application implements EventHandler<WindowEvent>, DialogInterface
{
	private Stage parentStage;
	private Stage stage;
	private Scene scene; 	
	private HBox hBox;
	private ScrollPane scrollPane; 
	private String title;
	
	/**
	 * This is used only to size the scene height; the images themselves are not scaled to it.
	 */
	private int thumbnailMaxHeight;
	private int spaceBetweenLabelAndThumbnail = 4;
	private int padding = 5;
	private int defaultSceneWidth = 600;
	private int sceneHeight;
	
	/**
	 * The same list object the caller passed in, so changes the caller makes show up after
	 * reLoadPipeline.
	 */
	List<PipelineObject> pipelineList;
	
	public PipelineDialog(Stage parentStage, String title, List<PipelineObject> pipelineList, int thumbnailMaxHeight)
	{
		this.parentStage = parentStage;
		this.pipelineList = pipelineList;
		this.title = title;
		this.thumbnailMaxHeight = thumbnailMaxHeight;
		
		try
		{
			init();
		}
		catch(Exception ex)
		{
		}
	}

	public void init() throws Exception
	{
		stage = new Stage();
		stage.setTitle(title);
		BorderPane borderPane = new BorderPane();
		borderPane.setPadding(new Insets(padding));
		
		// padding also serves as the gap between columns, which is why the width buttons add or
		// remove padding plus one image width.
		hBox = new HBox(padding);
		loadPipeline();
				
		scrollPane = new ScrollPane();
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setPannable(true);
        // Measured before any content is set, and only used to size the scene height below.
        double sbHeight = FXGuiControl.getScrollBarHeight(scrollPane);
        		
		scrollPane.setContent(hBox);
		borderPane.setCenter(scrollPane);
		borderPane.setRight(buildResizePane());
		
		// height = thumbnailMaxHeight + label spacing + label height + padding*5 + scroll bar height
		sceneHeight = thumbnailMaxHeight + spaceBetweenLabelAndThumbnail + FilterLabelFactory.PREFERRED_HEIGHT + padding*5 + (int)sbHeight;
		scene = new Scene(borderPane, defaultSceneWidth, sceneHeight);
		stage.setScene(scene);
		stage.setResizable(false);
		
		addSceneListeners();
	}
	
	private Pane buildResizePane()
	{
		VBox vBox = new VBox(4);
		// Button images come from classpath resources through getImageView; a missing icon leaves
		// the button with an empty graphic.
		Button bigger = new Button(null, getImageView("rightarrow.png"));
		bigger.setTooltip(new Tooltip("Increase Window Width"));
		bigger.setPadding(new Insets(3));
		Button smaller = new Button(null, getImageView("leftarrow.png"));
		smaller.setTooltip(new Tooltip("Decrease Window Width"));
		smaller.setPadding(new Insets(3));
		
		vBox.getChildren().addAll(bigger, smaller);
		
		bigger.setOnAction(new EventHandler<ActionEvent>() 
		{
            @Override public void handle(ActionEvent e) 
            {
                widthIncrease();
            }
        });
		
		smaller.setOnAction(new EventHandler<ActionEvent>() 
		{
            @Override public void handle(ActionEvent e) 
            {
                widthDecrease();
            }
        });	
		
		return vBox;		
	}
	
	private void widthIncrease()
	{
		// An empty list has no first image to measure, so the width stays unchanged.
		if (pipelineList.size() == 0)
			return;
		
		// Resizing is enabled only around setWidth and switched off again afterwards, so the user
		// still cannot drag the edges.
		stage.setResizable(true);
		double width = stage.getWidth();
		PipelineObject pObj = pipelineList.get(0);
		ImageView iv = pObj.getImageView();
		double wIV = iv.getImage().getWidth();
		System.out.println("wIV: " + wIV);
		// The step is one column: with width 600, padding 5 and a 120-pixel image, the window
		// becomes 725. Every column is assumed to be as wide as the first one.
		stage.setWidth(width + padding + wIV);
		stage.setResizable(false);	
	}
	
	private void widthDecrease()
	{
		if (pipelineList.size() == 0)
			return;
		
		stage.setResizable(true);
		double width = stage.getWidth();
		PipelineObject pObj = pipelineList.get(0);
		ImageView iv = pObj.getImageView();
		double wIV = iv.getImage().getWidth();
		System.out.println("wIV: " + wIV);
		// This mirrors widthIncrease: with the same numbers, 600 becomes 475.
		stage.setWidth(width - padding - wIV);
		stage.setResizable(false);		
	}
	
	public void start(Stage stage) 
	{

	}

	public void stop()
	{

	}
	
	public void loadPipeline()
	{
		// The list order sets the left-to-right column order.
		for (PipelineObject pObj: pipelineList)
		{
			ImageView iv = pObj.getImageView();
			Label label = pObj.getLabel();
			// Each label gets the width of its image, so the column width follows the image.
			label.setPrefWidth(iv.getImage().getWidth());
			
			VBox vBox = new VBox(spaceBetweenLabelAndThumbnail);
			vBox.getChildren().addAll(label, iv);
			hBox.getChildren().add(vBox);
		}		
	}
	
	public void reLoadPipeline()
	{
		// Clearing first keeps loadPipeline from adding a second copy of every column.
		hBox.getChildren().clear();
		loadPipeline();
	}

	public void show()
	{
		if (parentStage != null)
		{
            double wParent = parentStage.getWidth();
            double hParent = parentStage.getHeight();		
		}
		
		stage.show();
        stage.toFront();	
	}

	public Stage getStage()
	{
		return stage;
	}
	
	public void handle(WindowEvent event) 
	{
		
	}
	
	public Window getWindow()
	{
		return scene.getWindow();
	}
	
	private void addSceneListeners()
	{
	}
	
	/**
	 * Looks up the name from the classpath root. Any failure, including a missing resource,
	 * returns an ImageView that holds no image rather than throwing.
	 */
	public ImageView getImageView(String imageName)
	{		
		ImageView imgView = new ImageView();
		
		// try-with-resources closes the stream once the Image constructor has read from it.
		try (InputStream is = this.getClass().getResourceAsStream("/" + imageName))
		{
			Image img = new Image(is);
			imgView.setImage(img);
		}
		catch(Exception ex)
		{
		}
		
		return imgView;
	}
	
	public boolean isShowing()
	{
		return scene.getWindow().isShowing();
	}
}
