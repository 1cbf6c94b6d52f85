/*
 * Turns an image into a 3D group of shapes and shows it through a fixed perspective camera, lit by
 * one ambient and one point light. The constructor keeps the result of createThumbnailImage and
 * calls init. In init, loadImage builds the group from a grayscale matrix of the image,
 * setLighting adds the lights to that group, the group becomes the scene root, and setCamera then
 * attaches the camera. That order matters because setLighting needs the group and setCamera needs
 * the scene. reLoadImage rebuilds the group and lights and swaps the root, while the camera stays
 * with the scene. getProperty supplies the toolbar tooltip texts from the given Properties.
 */
package rsd.gui;

import Catalano.Imaging.FastBitmap;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Properties;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.AmbientLight;
import javafx.scene.Group;
import javafx.scene.PerspectiveCamera;
import javafx.scene.PointLight;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import rsd.ippy.ImageConverter;
import rsd.ippy.ShapeConverter;

public class Viewer3D extends Application implements EventHandler<WindowEvent>, DialogInterface
{
	private Stage stage;
	private Scene scene; 
		
	private String title;
	
	Group group;
	BorderPane mainPane;
	BufferedImage bi;
	ImageView imageView;
	/**
	 * May be null; getProperty then returns marked keys instead of text.
	 */
	Properties propsRB;
		
	public Viewer3D(String title, BufferedImage bi, Properties propsRB)
	{
		this.title = title;
		// What is kept is the output of ImageConverter.createThumbnailImage with 512, not the
		// caller's image.
		this.bi = ImageConverter.createThumbnailImage(bi, 512);
		this.propsRB = propsRB;
		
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
		System.out.println("Viewer3D");
		stage = new Stage();
		stage.setTitle(title);		
		mainPane = new BorderPane();
		
		loadImage();
		setLighting();
		
		// The group built by loadImage is the root, so the scene exists only after the image has
		// been converted.
		scene = new Scene(group, 700, 512);
		
		setCamera();
		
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
		System.out.println("Viewer3D loadImage");
		FastBitmap fastBMP = new FastBitmap(bi);
		
		// Only a colour image is converted, and bi is replaced so that the matrix below is read
		// from the grayscale version.
		if (!fastBMP.isGrayscale())
		{
			System.out.println("Viewer3D loadImage !fastBMP.isGrayscale()");
			fastBMP.toGrayscale();
			bi = fastBMP.toBufferedImage(); 
		}
		
		int[][] array2D = ImageConverter.convertToSimpleMatrix(bi, false, false, true);
		
		// Each call makes a new group; earlier groups and their lights are not reused.
		group = ShapeConverter.convert2DArrayToGroup(array2D);
		
		System.out.println("Viewer3D loadImage finished");
	}
	
	public void reLoadImage(BufferedImage bi)
	{
		System.out.println("Viewer3D reLoadImage()");
		this.bi = ImageConverter.createThumbnailImage(bi, 512);
		loadImage();
		setLighting();
		
		// Swapping the root keeps the camera set by setCamera, since the camera belongs to the
		// scene.
		scene.setRoot(group);			
	}
	
	public void setLighting()
	{
		AmbientLight ambientLight = new AmbientLight(Color.CORNSILK);
		ambientLight.setTranslateX(200.0);
		ambientLight.setTranslateY(-100.0);
		ambientLight.setTranslateZ(400.0);
		
		PointLight pointLight = new PointLight(Color.WHITE);
		pointLight.setTranslateX(-200.0);
		pointLight.setTranslateY(300.0);
		pointLight.setTranslateZ(200.0);		
		
		// Adding the group to the point light's scope limits that light to the group and its
		// contents. Both lights are then added as children of the same group.
		pointLight.getScope().addAll(group);
		group.getChildren().addAll(ambientLight, pointLight);
	}
	
	public void setCamera()
	{
		// true fixes the eye at the camera's own position. The view is set by the translations and
		// rotations below.
		PerspectiveCamera camera = new PerspectiveCamera(true);
		
		// Only geometry between 0.1 and 2000 units in front of the camera is drawn; the camera
		// sits 1100 units back along Z.
		camera.setNearClip(0.1); 
		camera.setFarClip(2000); 
		camera.setTranslateZ(-1100);
		camera.setTranslateX(430);
		camera.setTranslateY(480);
		
		Rotate rotateX = new Rotate(27.0, Rotate.X_AXIS);
		Rotate rotateY = new Rotate(-20.0, Rotate.Y_AXIS); 
		Rotate rotateZ = new Rotate(-10.0, Rotate.Z_AXIS);
		
		// The three rotations apply in list order: X by 27 degrees, then Y by -20, then Z by -10.
		camera.getTransforms().addAll(rotateX, rotateY, rotateZ);

		scene.setCamera(camera);		
	}
		
	private Pane buildToolBarPane()
	{
		HBox hBox = new HBox(10);
		hBox.setPadding(new Insets(2, 10, 2, 10));
		Button reloadOriginalImageBtn = new Button(null, getImageView("reset_icon.png"));
		Button captureGraphBtn = new Button(null, getImageView("capture_icon.png"));

		// Tooltip texts go through getProperty, so missing entries show as marked keys instead of
		// failing.
		reloadOriginalImageBtn.setTooltip(new Tooltip(getProperty("ReloadOriginalImage")));
		captureGraphBtn.setTooltip(new Tooltip(getProperty("CaptureScreenImage")));
		
		hBox.getChildren().add(reloadOriginalImageBtn);
		hBox.getChildren().add(captureGraphBtn);
		
		// =========== X Axis ========
		HBox axisX = new HBox(2);
		Label xAxisLabel = new Label("X Axis");
		xAxisLabel.setPadding(new Insets(0.0, 5.0, 0.0, 5.0));
		
		Button moveAxisXPos = new Button(null, getImageView("mirrorh.png"));
		moveAxisXPos.setTooltip(new Tooltip(getProperty("MirrorHorizontally")));
		moveAxisXPos.setPadding(new Insets(2.0, 5.0, 2.0, 5.0));
		Button moveAxisXNeg = new Button(null, getImageView("mirrorv.png"));
		moveAxisXNeg.setTooltip(new Tooltip(getProperty("MirrorVertically")));
		moveAxisXNeg.setPadding(new Insets(2.0, 5.0, 2.0, 5.0));
		
		axisX.getChildren().addAll(xAxisLabel, moveAxisXPos, moveAxisXNeg);

		hBox.getChildren().add(axisX);
		
		return hBox;
	}
	
	public ImageView getImageView(String imageName)
	{
		ImageView imgView = new ImageView();
		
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
	
	public void clearImage()
	{
		// The group stays the scene root, so reLoadImage can replace it as usual.
		bi = null;
		// The lights are children of the group too, so they are removed here; reLoadImage builds
		// new ones with the new group.
		group.getChildren().clear();
	}
		
	public void show()
	{		
		stage.show();
        stage.toFront();	
	}
	
	public void handle(WindowEvent event) 
	{
		
	}
	
	private void addSceneListeners()
	{
		
	}
	
	public Window getWindow()
	{
		// Returns the stage built by init, since that stage holds this scene.
		return scene.getWindow();
	}
	
	public boolean isShowing()
	{
		return scene.getWindow().isShowing();
	}
	
	/**
	 * Worked cases: a null key gives "?", no Properties gives "??Title??" for key "Title", and a
	 * key absent from the Properties gives "?Title?".
	 */
	public String getProperty(String key)
	{
		if (key == null)
			return "?";
		
		if (propsRB == null)
			return "??" + key + "??";
		
		return propsRB.getProperty(key, "?" + key + "?");
	}
}
