/*
 * Shows a copy of a BufferedImage in a resizable window and scales it down to fit whenever the
 * window changes size. The constructor stores the copy and calls init, which builds the stage and
 * a padded Pane, places the image through loadImage, creates a 500 by 400 scene and attaches
 * resize listeners. loadImage replaces the pane's only child with a new ImageView. reLoadImage and
 * clearImage swap in a new image or an empty view. scaleImageView is the one place that decides
 * the displayed size, and it runs on every width or height change of the scene.
 */
package rsd.gui;

import java.awt.image.BufferedImage;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import rsd.ippy.ImageConverter;

public class Viewer2D extends Application implements EventHandler<WindowEvent>, DialogInterface
{
	private Stage parentStage;
	private Stage stage;
	private Scene scene; 
		
	private String title;
	
	Pane displayPane;
	BufferedImage bi;
	ImageView imageView;
	
	public Viewer2D(Stage parentStage, String title, BufferedImage bi)
	{
		this.parentStage = parentStage;
		// What is stored is the result of ImageConverter.creatDeepCopy, not the caller's
		// reference.
		this.bi = ImageConverter.creatDeepCopy(bi);
		this.title = title;
		
		try
		{
			init();
		}
		catch(Exception ex)
		{
			// A viewer that failed to build is not handed back half made.
			throw new RuntimeException(ex);
		}
	}
	
	public void init() throws Exception
	{
		stage = new Stage();
		stage.setTitle(title);		
		displayPane = new Pane();
		displayPane.setPadding(new Insets(5));
		
		loadImage();
		
		scene = new Scene(displayPane, 500, 400);
		
		// Scaling runs again now that the pane belongs to a scene. From then on, the listeners
		// added below keep it up to date.
		scaleImageView(imageView, displayPane);
		stage.setScene(scene);
		
		addSceneListeners();
	}

	public void start(Stage stage) 
	{

	}

	public void stop()
	{

	}
	
	public void loadImage()
	{
		// Clearing the pane first means it holds at most one ImageView.
		ObservableList<Node> list = displayPane.getChildren();
		list.clear();			
	    Image image = SwingFXUtils.toFXImage(bi, null);
	    imageView = new ImageView(image);			

		list.add(imageView);
		scaleImageView(imageView, displayPane);
	}
	
	public void reLoadImage(BufferedImage bi)
	{
		// The new image goes through the same copy step as the constructor before it is displayed.
		this.bi = ImageConverter.creatDeepCopy(bi);
		loadImage();
	}
	
	/**
	 * The empty ImageView keeps imageView non-null, so the resize listeners still have a view to
	 * pass. scaleImageView returns early because the view has no image.
	 */
	public void clearImage()
	{
		bi = null;
		ObservableList<Node> list = displayPane.getChildren();
		list.clear();
		imageView = new ImageView();
		list.add(imageView);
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
	
	public void handle(WindowEvent event) 
	{
		
	}
	
	private void addSceneListeners()
	{
		// The pane is the scene root, so its size follows the scene. Both dimensions are watched
		// because either one can push the image past the pane's edge.
		scene.widthProperty().addListener(new ChangeListener<Number>() 
		{
		    @Override public void changed(ObservableValue <? extends Number > observableValue, Number oldSceneWidth, Number newSceneWidth) 
		    {
		    	scaleImageView(imageView, displayPane);
		    }
		 });	
		scene.heightProperty().addListener(new ChangeListener<Number>() 
		 {
		    @Override public void changed(ObservableValue <? extends Number > observableValue, Number oldSceneHeight, Number newSceneHeight) 
		    {
		    	scaleImageView(imageView, displayPane);
		    }
		 });		
	}
	
	public void scaleImageView(ImageView iv, Pane pane)
	{
		if (iv == null || pane == null)
			return;
		
		// a cleared view holds no image
		if (iv.getImage() == null)
			return;
		
		double pnW = pane.getWidth();
		double pnH = pane.getHeight();
		
		double ivW = iv.getImage().getWidth();
		double ivH = iv.getImage().getHeight();
		
		// An image smaller than the pane in both directions is shown at its own size: a fit of 0.
		if (ivW < pnW && ivH < pnH)
		{
			iv.setFitWidth(0);
			iv.setFitHeight(0);
			return;
		}
		
		// Because the test needs both sides to be smaller, an image that is too large in only one
		// direction is fitted as well.
		iv.setFitWidth(pnW);
		iv.setFitHeight(pnH);		
		iv.setPreserveRatio(true);  // maintain aspect ratio.
	}
	
	public Window getWindow()
	{
		return scene.getWindow();
	}
	
	public boolean isShowing()
	{
		return scene.getWindow().isShowing();
	}
}
