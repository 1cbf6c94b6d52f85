/*
 * Runs a JavaFX desktop tool that loads one image, applies filters to it step by step, and records
 * each step as a label in a strip and as a thumbnail for a pipeline window. init loads the
 * localized text and the preferences file, and start builds the window. Each filter button passes
 * workingImage to a filter method, which on success replaces workingImage, redraws the display
 * pane and calls incrementPipeline. originalImage keeps the pixels as read, so reloadOriginalImage
 * can start the chain again. The label strip, pipelineList and the open dialogs share that state,
 * and resetStack clears them together.
 */
package rsd.ippy;

import Catalano.Core.IntPoint;
import Catalano.Imaging.Corners.HarrisCornersDetector;
import Catalano.Imaging.Corners.SusanCornersDetector;
import Catalano.Imaging.FastBitmap;
import Catalano.Imaging.Filters.ArtifactsRemoval;
import Catalano.Imaging.Filters.Artistic.HeatMap;
import Catalano.Imaging.Filters.Artistic.Solarize;
import Catalano.Imaging.Filters.BlobsFiltering;
import Catalano.Imaging.Filters.BradleyLocalThreshold;
import Catalano.Imaging.Filters.CannyEdgeDetector;
import Catalano.Imaging.Filters.ConservativeSmoothing;
import Catalano.Imaging.Filters.Dilatation;
import Catalano.Imaging.Filters.FourierTransform;
import Catalano.Imaging.Filters.FrequencyFilter;
import Catalano.Imaging.Filters.ImageNormalization;
import Catalano.Imaging.Filters.Kuwahara;
import Catalano.Imaging.Filters.PeronaMalikAnisotropicDiffusion;
import Catalano.Imaging.Filters.SauvolaThreshold;
import Catalano.Imaging.Filters.SobelCompassEdgeDetector;
import Catalano.Imaging.Filters.SobelEdgeDetector;
import Catalano.Imaging.Filters.StereoAnaglyph;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

import rsd.css.CSSFactory;
import rsd.dsp.Convolve2D;
import rsd.dsp.KernelFactory2D;
import rsd.gui.DialogInterface;
import rsd.gui.FilterPreferencesDialog;
import rsd.gui.HTMLDialog;
import rsd.gui.PipelineDialog;
import rsd.gui.Viewer2D;
import rsd.gui.Viewer3D;
import rsd.gui.WorkIndicatorDialog;

/**
 * 
 * ImagePipelineProcessor extends Application defines a sample Image Pipeline Processing application.
 * 
 */
public class ImagePipelineProcessor extends Application
	{		
		/**
		 * Primary window handed over by start. It owns the file choosers and most dialogs, and it
		 * is retitled with the source path on each load.
		 */
		private Stage stage;
		/**
		 * Set at the end of start. Its width and height listeners refit the image, and its window
		 * carries the close-request handler.
		 */
		private Scene scene;
		/**
		 * Pane that holds at most one ImageView at a time. setImageView replaces its children, and
		 * scaleImageView fits the image to its current size.
		 */
		private Pane displayPane;
		/**
		 * Readouts built in buildMetricsPane: image size, RGB under the pointer, and the pointer
		 * position in image pixels.
		 */
		private Label imageSizeLabel;
		private Label imageRGBLabel;
		private Label imageCoordLabel;
		/**
		 * Read-only line at the bottom of the window where load, save and filter outcomes and
		 * exception messages are shown.
		 */
		private TextField statusTextField;
		/**
		 * pipelinePane gets one label per stage in the order applied. It sits inside
		 * scrollPanePipeline so a long chain scrolls sideways.
		 */
		private ScrollPane scrollPanePipeline;
		private HBox pipelinePane;
	    /**
	     * Dialogs are created lazily on first request and reused afterwards. Each one is also
	     * added to dialogs so it can be hidden when the main window closes.
	     */
	    private FilterPreferencesDialog filterPrefsDialog;	
	    private HTMLDialog htmlAboutDialog;
	    private HTMLDialog htmlLicenseDialog;
	    private PipelineDialog pipelineDialog;
	    private Viewer2D viewer2D;
	    private Viewer3D viewer3D;
	    /**
	     * True only while a filter records an in-between stage, such as the gray conversion or the
	     * FFT and FRQ steps of filterFrequency. Each place sets it back to false right after.
	     * While it is true, updateDialogs refreshes the pipeline window but not the 2D and 3D
	     * viewers, so the viewers only receive finished images.
	     */
	    private boolean bIntermediateFilter = false;
	    
	    /**
	     * Filter buttons, assigned in buildFilterPane. disableFilters toggles all of them except
	     * btnTest, so they must exist before it is first called.
	     */
	    Button btnNegative;
	    Button btnGrayScale;
	    Button btnHeatMap;
	    Button btnSolarize;
	    Button btnSmooth;
	    Button btnSmoothGauss;
	    Button btnKuwahara;
	    Button btnConservativeSmoothing;
	    Button btnSharp;
	    Button btnSharpIntense;
	    Button btnFFT;
	    Button btnIFT;
	    Button btnFrequency;
	    Button btnArtifactsRemoval;
	    Button btnCannyEdgeDetector;
	    Button btnSobelEdgeDetector;
	    Button btnSobelCompassEdgeDetector;
	    Button btnBradleyLocalThreshold;
	    Button btnSauvolaThreshold;
	    Button btnPeronaMalikAnisotropicDiffusion;
	    Button btnImageNormalization;
	    Button btnSusanCornersDetector;
	    Button btnHarrisCornersDetector;
	    Button btnBlobsFiltering;
	    Button btnDilatation;
	    Button btnStereoAnaglyph;
	    Button btnTest;
	    private WorkIndicatorDialog wd = null;
	    
	    /**
	     * Shared factories: cssFactory supplies the border and underline styles, and
	     * filterLabelFactory supplies the labels that mark pipeline stages.
	     */
	    private CSSFactory cssFactory;
	    private FilterLabelFactory filterLabelFactory;
	    /**
	     * Localized text loaded by extractResourceBundle. Every menu item, button and tooltip text
	     * goes through getProperty.
	     */
	    private Properties propsRB; 
	    /**
	     * Inputs and result of extractResourceBundle. They are set only there, and init passes no
	     * arguments, so the default name and locale are used.
	     */
	    private String resourceBundleName;
	    private String language;
	    private String region;
	    private Locale locale;
	    /**
	     * Contents of IPPy.properties from the working directory, handed to the filter preferences
	     * dialog. It is empty when the file cannot be read.
	     */
	    private Properties preferences;
	    /**
	     * Per-filter parameter maps keyed by FilterEnum. They are read each time a configurable
	     * filter runs, and a missing map or an unreadable value leaves that filter's built-in
	     * default.
	     */
	    private FilterPreferences filterPreferences = FilterPreferences.getInstance();
	    
	    /**
	     * File the current image came from. Its path goes into the title and status, and its name
	     * seeds the suggested save name.
	     */
	    private File workingFile;
	    /**
	     * Starting folder for the open and save dialogs. It moves to the folder of each file
	     * chosen or dropped.
	     */
	    private File defaultDir;
	    /**
	     * originalImage holds the pixels as read and is not changed by filters. workingImage is
	     * the image shown, which every filter and orientation change replaces.
	     */
	    private BufferedImage originalImage;
	    private BufferedImage workingImage;
	    /**
	     * View currently in displayPane, or null when no image is shown. The resize listeners and
	     * pointer readout check it before use.
	     */
	    private ImageView imageView;
	    /**
	     * Height limit for pipeline thumbnails, also passed to the pipeline dialog.
	     */
	    private int thumbnailMaxHeight = 100;
	    /**
	     * One PipelineObject per stage, in order, starting with SRC. It grows in step with the
	     * labels in pipelinePane and feeds both the save-name suffix and the pipeline window.
	     */
	    List<PipelineObject> pipelineList; 
	    /**
	     * Dialogs registered by the show methods, so closeAllChildrenApplications can hide them.
	     */
	    List<DialogInterface> dialogs;
	    
		public static void main(String[] args) 
			{
				// launch calls init, then start on the JavaFX application thread, and returns when
				// the application exits.
				launch(args);
			}
		
		/**
		 * JavaFX runs init before start on the launcher thread, so only data is loaded here. start
		 * relies on propsRB being filled, since every text it builds comes from getProperty.
		 */
		@Override
		public void init() throws Exception
			{
				/*
				 * Define and set the default file selection dialog to the user.dir 
				 */
				try
					{ 
						// If this fails, defaultDir stays null and the file choosers open in their
						// own default folder.
						defaultDir  = new File(System.getProperty("user.dir")); 
					}
				catch (Exception e) {} 
				
				// Called with no arguments, so the IPPY bundle for the JVM default locale is
				// loaded.
				extractResourceBundle();
				extractPreferences();
				
				cssFactory = CSSFactory.getInstance();
				filterLabelFactory = FilterLabelFactory.getInstance();
				pipelineList = new ArrayList<PipelineObject>(); 
				dialogs = new ArrayList<DialogInterface>();				
			}
		
		private void loadCSS()
			{
			}
				
		@Override
		public void start(Stage stage) 
			{
				this.stage = stage; 
				
				/*
				 *	Set application title.
				 */
				this.stage.setTitle(getProperty("ApplicationTitle")); 
				
				/*
				 * Build the left panel consisting of Source selection and FilterPane
				 */

				VBox vBoxLeftPanel = new VBox(10); // Now wrap the filter panel in a scrollable
				Pane sourcePane = buildSourcePane();
				sourcePane.setPrefWidth(160.0);		
				// buildFilterPane creates the filter button fields and ends by disabling them, so
				// no filter can be clicked before an image loads.
				Pane filterPane = buildFilterPane();
				ScrollPane scrollPaneFilter = new ScrollPane();
				scrollPaneFilter.setPrefWidth(160.0);
				scrollPaneFilter.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
				scrollPaneFilter.setContent(filterPane);
				vBoxLeftPanel.getChildren().addAll(sourcePane, scrollPaneFilter);
				
				
				Pane toolbarPane = buildToolBarPane();
				// The local name shadows the field, but buildDisplayPane also stores the pane in
				// the field that setImageView and the resize listeners use.
				Pane displayPane = buildDisplayPane();

				VBox bottomPane = new VBox();
				Pane metricsPane = buildMetricsPane(); 
				// buildPipelinePane assigns pipelinePane and scrollPanePipeline, which
				// incrementPipeline and resetPipeline need once an image is read.
				Pane pipelinePaneLarge = buildPipelinePane();
				bottomPane.getChildren().add(metricsPane);
				bottomPane.getChildren().add(pipelinePaneLarge);
				
				BorderPane borderPaneB = new BorderPane();
				borderPaneB.setTop(toolbarPane);
				borderPaneB.setCenter(displayPane);
				borderPaneB.setBottom(bottomPane);
				
				Pane statusPane = buildStatusPane();
				
				/*
				 *	Now add the sub-panes to a BorderPane. Then, add a border. 
				 */
				
				BorderPane borderPane = new BorderPane();
				borderPane.setPadding(new Insets(2));
				borderPane.setTop(buildMenuBar());
				borderPane.setLeft(vBoxLeftPanel);
				borderPane.setCenter(borderPaneB);
				borderPane.setBottom(statusPane);
				// setStyle replaces a node's whole inline style, so a later setStyle on any of
				// these four panes would drop this border.
				setStandardBorder(
						filterPane,
						toolbarPane,
						displayPane,
						bottomPane
						);
				
				/*
				 * All required sub-panes are set before adding borderPane to the scene,
				 * so listeners can be set up once the scene is set.
				 */						
				
				scene = new Scene(borderPane, 700.0, 500.0); 
				stage.setScene(scene);
				stage.show();
				// scene.getWindow() returns the stage only after setScene. The close-request
				// handler added here therefore has to be installed after that call.
				addSceneListeners();
			}
		
		private MenuBar buildMenuBar()
			{
				/*
				 *	Build the File, Windows and Help menus.
				 */
				Menu menuFile = new Menu("File");
				// Menu titles are fixed English text while the items come from getProperty, so
				// only the items follow the resource bundle.
				MenuItem menuItemGetSource = new MenuItem(getProperty("GetSource"));
				MenuItem menuItemReloadOriginal = new MenuItem(getProperty("ReloadOriginalImage"));
				MenuItem menuItemFilterPreferences = new MenuItem(getProperty("FilterPreferences"));		
				menuFile.getItems().addAll(menuItemGetSource, menuItemReloadOriginal, menuItemFilterPreferences);				
				

				Menu menuWindows = new Menu("Windows");
				MenuItem menuItemPipelineWindow = new MenuItem(getProperty("PipelineWindow"));
				MenuItem menuItem3DViewer = new MenuItem(getProperty("3DViewer"));				
				menuWindows.getItems().addAll(menuItemPipelineWindow, menuItem3DViewer);	
				

				Menu menuHelp = new Menu("Help");
				MenuItem menuItemAbout = new MenuItem(getProperty("About"));
				MenuItem menuItemLicense = new MenuItem(getProperty("License"));		
				menuHelp.getItems().addAll(menuItemAbout, menuItemLicense);
				
				/*
				 *	Build up the menu bar and associate with the Menu items.
				 */
				MenuBar menuBar = new MenuBar();
				menuBar.getMenus().addAll(menuFile, menuWindows, menuHelp);
				
				/*
				 * 	Add action listeners to the menu items.
				 */
				menuItemGetSource.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								openFile();
							}
					});

				menuItemReloadOriginal.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							reloadOriginalImage();
						}
				});


				menuItemFilterPreferences.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							// Passing null leaves the preferences dialog on whatever tab it shows.
							// The right-click handlers pass a FilterEnum to open a specific tab.
							showFilterPreferencesDialog(null);
						}
				});
				
				

				menuItemPipelineWindow.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							showPipelineDialog();
						}
				});

				menuItem3DViewer.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							show3DViewerDialog();
						}
				});


				menuItemAbout.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								showAboutDialog();
							}
					});
				

				menuItemLicense.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							showLicenseDialog();
						}
				});
				
				return menuBar;
			}		
		
		private Pane buildSourcePane()
			{
				VBox vBox = new VBox();
				vBox.setPadding(new Insets(5, 5, 0, 5));
				vBox.setPrefWidth(140.0);
				
				Button btnGetSource = new Button(getProperty("GetSource"));
				// With mnemonic parsing on, an underscore in the localized text marks the letter
				// used as the keyboard shortcut.
				btnGetSource.setMnemonicParsing(true);
				btnGetSource.setTooltip(new Tooltip(getProperty("SourceTT")));
				btnGetSource.setPrefWidth(vBox.getPrefWidth());				
				vBox.getChildren().add(btnGetSource);
				
				// Uses the same openFile as the File menu item, so both entry points behave alike.
				btnGetSource.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								openFile();
							}
					});
				
				return vBox;
			}
		
		private Pane buildFilterPane()
			{
				VBox vBox = new VBox(5);
				vBox.setPadding(new Insets(10, 5, 10, 5));
				vBox.setPrefWidth(140.0);

				/*
				 * 	Prefix button "~" indicates additional parameters 
				 */
				String paramsEnabled = "~ ";
				
				// Chromatic pane
				/*
				 * Filter Category Labels use underline font style to indicate to the user
				 * this is just a category label not a button.
				 * In this case, underline font style does not indicate hyperlink.
				 */
				Label chromaticLabel = new Label(getProperty("Chromatic"));
				chromaticLabel.setStyle(cssFactory.getUnderline());
				btnNegative = new Button(getProperty("Negative"));
				btnNegative.setStyle("-fx-border-color: #000000;-fx-text-fill: rgba(255,255,255,1);-fx-background-color: black;");
				btnGrayScale = new Button(getProperty("GrayScale"));
				btnGrayScale.setStyle("-fx-border-color: #000000;-fx-text-fill: rgba(0,0,0,1);-fx-background-color: #DDDDDD;");
				btnHeatMap = new Button(paramsEnabled + getProperty("HeatMap"));
				btnHeatMap.setStyle("-fx-border-color: #000000;-fx-text-fill: rgba(255,0,0,1);-fx-background-color: rgba(140,200,243,1);");
				btnSolarize = new Button(getProperty("Solarize"));			
				VBox chromaPane = new VBox(5);
				chromaPane.getChildren().addAll(chromaticLabel, btnNegative, btnGrayScale, btnHeatMap, btnSolarize);
				chromaPane.setPadding(new Insets(5));
				setStandardBorder(chromaPane);

				// SmoothSharp pane
				Label smoothSharpLabel = new Label(getProperty("SmoothSharp"));
				smoothSharpLabel.setStyle(cssFactory.getUnderline());
				btnSmooth = new Button(getProperty("Smooth"));
				btnSmoothGauss = new Button(getProperty("SmoothGauss"));
				btnKuwahara = new Button(paramsEnabled + getProperty("Kuwahara"));
				btnConservativeSmoothing = new Button(getProperty("ConservativeSmoothing"));
				btnSharp = new Button(getProperty("Sharp"));
				btnSharpIntense = new Button(getProperty("SharpI"));
				VBox smoothSharpPane = new VBox(5);
				smoothSharpPane.getChildren().addAll(smoothSharpLabel, btnSmooth, btnSmoothGauss, btnKuwahara, btnConservativeSmoothing, btnSharp, btnSharpIntense);
				smoothSharpPane.setPadding(new Insets(5));
				setStandardBorder(smoothSharpPane);
				
				// Edge Detectors pane
				Label edgeDetectionLabel = new Label(getProperty("EdgeDetection"));
				edgeDetectionLabel.setStyle(cssFactory.getUnderline());
				btnCannyEdgeDetector = new Button(paramsEnabled + getProperty("CannyEdgeDetector"));
				btnSobelEdgeDetector = new Button(getProperty("SobelEdgeDetector"));
				btnSobelCompassEdgeDetector = new Button(getProperty("SobelCompassEdgeDetector"));
				VBox edgeDetectorPane = new VBox(5);
				edgeDetectorPane.getChildren().addAll(edgeDetectionLabel, btnCannyEdgeDetector, btnSobelEdgeDetector, btnSobelCompassEdgeDetector);
				edgeDetectorPane.setPadding(new Insets(5));
				setStandardBorder(edgeDetectorPane);

				// Corner Detector pane
				Label cornersLabel = new Label(getProperty("Corners"));
				cornersLabel.setStyle(cssFactory.getUnderline());
				btnSusanCornersDetector = new Button(getProperty("SusanCornersDetector"));
				btnHarrisCornersDetector = new Button(getProperty("HarrisCornersDetector"));
				VBox cornerDetectionPane = new VBox(5);
				cornerDetectionPane.getChildren().addAll(cornersLabel, btnSusanCornersDetector, btnHarrisCornersDetector);
				cornerDetectionPane.setPadding(new Insets(5));
				setStandardBorder(cornerDetectionPane);				
				
				// Threshold Filter pane
				Label thresholdLabel = new Label(getProperty("Threshold"));
				thresholdLabel.setStyle(cssFactory.getUnderline());
				btnBradleyLocalThreshold = new Button(paramsEnabled + getProperty("BradleyLocalThreshold"));
				btnSauvolaThreshold = new Button(getProperty("SauvolaThreshold"));
				VBox thresholdPane = new VBox(5);
				thresholdPane.getChildren().addAll(thresholdLabel, btnBradleyLocalThreshold, btnSauvolaThreshold);
				thresholdPane.setPadding(new Insets(5));
				setStandardBorder(thresholdPane);					
				
				// NoiseReduction pane
				Label noiseLabel = new Label(getProperty("NoiseReduction"));				
				noiseLabel.setStyle(cssFactory.getUnderline());
				btnPeronaMalikAnisotropicDiffusion = new Button(getProperty("PeronaMalikAnisotropicDiffusion"));
				btnImageNormalization = new Button(getProperty("ImageNormalization"));				
				VBox noisePane = new VBox(5);
				noisePane.getChildren().addAll(noiseLabel, btnPeronaMalikAnisotropicDiffusion, btnImageNormalization);
				noisePane.setPadding(new Insets(5));
				setStandardBorder(noisePane);
				
				// Frequency pane
				Label frequencyLabel = new Label(getProperty("Frequency"));
				frequencyLabel.setStyle(cssFactory.getUnderline());
				btnFFT = new Button(getProperty("FFT"));
				btnIFT = new Button(getProperty("IFT"));
				btnFrequency = new Button(paramsEnabled + getProperty("FrequencyFilter"));
				VBox frequencyPane = new VBox(5);
				frequencyPane.getChildren().addAll(frequencyLabel, btnFFT, btnIFT, btnFrequency);
				frequencyPane.setPadding(new Insets(5));
				setStandardBorder(frequencyPane);

				// ArtifactsRemoval pane
				Label artifactsRemovalLabel = new Label(getProperty("Artifacts"));
				artifactsRemovalLabel.setStyle(cssFactory.getUnderline());
				btnArtifactsRemoval = new Button(getProperty("ArtifactsRemoval"));
				VBox artifactsPane = new VBox(5);
				artifactsPane.getChildren().addAll(artifactsRemovalLabel, btnArtifactsRemoval);
				artifactsPane.setPadding(new Insets(5));
				setStandardBorder(artifactsPane);

				// Blobs pane
				Label blobsLabel = new Label(getProperty("Blobs"));
				blobsLabel.setStyle(cssFactory.getUnderline());
				btnBlobsFiltering = new Button(getProperty("BlobsFiltering"));
				btnDilatation = new Button(getProperty("Dilatation"));
				VBox blobsPane = new VBox(5);
				blobsPane.getChildren().addAll(blobsLabel, btnBlobsFiltering, btnDilatation);
				blobsPane.setPadding(new Insets(5));
				setStandardBorder(blobsPane);

				// Stereo pane
				Label stereoLabel = new Label(getProperty("Stereo"));
				stereoLabel.setStyle(cssFactory.getUnderline());
				btnStereoAnaglyph = new Button(getProperty("StereoAnaglyph"));
				VBox stereoPane = new VBox(5);
				stereoPane.getChildren().addAll(stereoLabel, btnStereoAnaglyph);
				stereoPane.setPadding(new Insets(5));
				setStandardBorder(stereoPane);
				
				/*
				 * Test button used for scratch testing; it is not added to the VBox.
				 */				
				btnTest = new Button("Test");
				
				// ToolTip
				btnNegative.setTooltip(new Tooltip(getProperty("NegativeTT")));
				btnGrayScale.setTooltip(new Tooltip(getProperty("GrayScaleTT")));
				btnHeatMap.setTooltip(new Tooltip(getProperty("HeatMapTT")));
				btnSolarize.setTooltip(new Tooltip(getProperty("SolarizeTT")));
				
				btnSmooth.setTooltip(new Tooltip(getProperty("SmoothTT")));
				btnSmoothGauss.setTooltip(new Tooltip(getProperty("SmoothGaussTT")));
				btnKuwahara.setTooltip(new Tooltip(getProperty("KuwaharaTT")));
				btnConservativeSmoothing.setTooltip(new Tooltip(getProperty("ConservativeSmoothingTT")));
				btnSharp.setTooltip(new Tooltip(getProperty("SharpTT")));
				btnSharpIntense.setTooltip(new Tooltip(getProperty("SharpITT")));				
				
				btnCannyEdgeDetector.setTooltip(new Tooltip(getProperty("CannyEdgeDetectorTT")));				
				btnSobelEdgeDetector.setTooltip(new Tooltip(getProperty("SobelEdgeDetectorTT")));
				btnSobelCompassEdgeDetector.setTooltip(new Tooltip(getProperty("SobelCompassEdgeDetectorTT")));
				
				btnBradleyLocalThreshold.setTooltip(new Tooltip(getProperty("BradleyLocalThresholdTT")));		
				btnSauvolaThreshold.setTooltip(new Tooltip(getProperty("SauvolaThresholdTT")));		
				
				btnSusanCornersDetector.setTooltip(new Tooltip(getProperty("SusanCornersDetectorTT")));		
				btnHarrisCornersDetector.setTooltip(new Tooltip(getProperty("HarrisCornersDetectorTT")));	
				
				btnPeronaMalikAnisotropicDiffusion.setTooltip(new Tooltip(getProperty("PeronaMalikAnisotropicDiffusionTT")));
				btnImageNormalization.setTooltip(new Tooltip(getProperty("ImageNormalizationTT")));
				
				btnFFT.setTooltip(new Tooltip(getProperty("FFTTT")));		
				btnIFT.setTooltip(new Tooltip(getProperty("IFTTT")));						
				btnFrequency.setTooltip(new Tooltip(getProperty("FrequencyFilterTT")));			
				btnArtifactsRemoval.setTooltip(new Tooltip(getProperty("ArtifactsRemovalTT")));		
				
				btnBlobsFiltering.setTooltip(new Tooltip(getProperty("BlobsFilteringTT")));					
				btnDilatation.setTooltip(new Tooltip(getProperty("DilatationTT")));	
				
				btnStereoAnaglyph.setTooltip(new Tooltip(getProperty("StereoAnaglyphTT")));	
				
				// Categories are added in this order, which is their top-to-bottom order in the
				// scrolling column.
				vBox.getChildren().addAll(chromaPane, smoothSharpPane, edgeDetectorPane, cornerDetectionPane, thresholdPane, noisePane, frequencyPane,
						artifactsPane, blobsPane, stereoPane);
				

				// set pref widths
				chromaticLabel.setPrefWidth(vBox.getPrefWidth());
				btnNegative.setPrefWidth(vBox.getPrefWidth());
				btnGrayScale.setPrefWidth(vBox.getPrefWidth());
				btnHeatMap.setPrefWidth(vBox.getPrefWidth());
				btnSolarize.setPrefWidth(vBox.getPrefWidth());				
			
				btnSmooth.setPrefWidth(vBox.getPrefWidth());
				btnSmoothGauss.setPrefWidth(vBox.getPrefWidth());
				btnKuwahara.setPrefWidth(vBox.getPrefWidth());
				btnConservativeSmoothing.setPrefWidth(vBox.getPrefWidth());
				btnSharp.setPrefWidth(vBox.getPrefWidth());
				btnSharpIntense.setPrefWidth(vBox.getPrefWidth());				
				
				btnCannyEdgeDetector.setPrefWidth(vBox.getPrefWidth());				
				btnSobelEdgeDetector.setPrefWidth(vBox.getPrefWidth());
				btnSobelCompassEdgeDetector.setPrefWidth(vBox.getPrefWidth());
				
				btnBradleyLocalThreshold.setPrefWidth(vBox.getPrefWidth());		
				btnSauvolaThreshold.setPrefWidth(vBox.getPrefWidth());	

				btnSusanCornersDetector.setPrefWidth(vBox.getPrefWidth());		
				btnHarrisCornersDetector.setPrefWidth(vBox.getPrefWidth());	
				
				btnPeronaMalikAnisotropicDiffusion.setPrefWidth(vBox.getPrefWidth());	
				btnImageNormalization.setPrefWidth(vBox.getPrefWidth());
				
				btnFFT.setPrefWidth(vBox.getPrefWidth());		
				btnIFT.setPrefWidth(vBox.getPrefWidth());						
				btnFrequency.setPrefWidth(vBox.getPrefWidth());			
				btnArtifactsRemoval.setPrefWidth(vBox.getPrefWidth());			
				
				btnBlobsFiltering.setPrefWidth(vBox.getPrefWidth());					
				btnDilatation.setPrefWidth(vBox.getPrefWidth());					

				btnStereoAnaglyph.setPrefWidth(vBox.getPrefWidth());	
				
				// Plain filters use onAction and pass the current workingImage. The filter writes
				// its result back to that field, so successive clicks build on the previous
				// result.
				btnNegative.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								filterNegative(workingImage);
							}
					});
				
				btnGrayScale.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterGrayScale(workingImage);
						}
				});
				
				btnSmooth.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								filterSmoothing(workingImage);
							}
					});
				
				btnSmoothGauss.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSmoothingGaussian(workingImage);
						}
				});
								
				// Configurable filters use onMouseClicked because an ActionEvent does not carry
				// the mouse button. Primary runs the filter, secondary opens preferences on the
				// KWH tab, and other buttons do nothing.
				btnKuwahara.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterKuwahara(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.KWH);
								}
						}
				});				
				
				
				btnConservativeSmoothing.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterConservativeSmoothing(workingImage);
						}
				});			
				
				btnSharp.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSharpening(workingImage);
						}
				});
				
				btnSharpIntense.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSharpeningIntense(workingImage);
						}
				});				
				
				btnFFT.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								filterFFT(workingImage);
							}
					});	
				
				btnIFT.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								filterIFT(workingImage);
							}
					});				

				// Same primary and secondary split as Kuwahara, with the FRQ tab.
				btnFrequency.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterFrequency(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.FRQ);
								}
						}
				});		
				
				btnArtifactsRemoval.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterArtifactsRemoval(workingImage);
						}
				});	
				
				// Same split, opening the HEM tab, whose invert value filterHeatMap reads.
				btnHeatMap.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterHeatMap(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.HEM);
								}
						}
				});				
				
				btnSolarize.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								filterSolarize(workingImage);
							}
					});						
				
				// Same split, opening the CED tab.
				btnCannyEdgeDetector.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterCannyEdgeDetector(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.CED);
								}
						}
				});
				
				// Same split, opening the BLT tab.
				btnBradleyLocalThreshold.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterBradleyLocalThreshold(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.BLT);
								}
						}
				});			
				
				btnSauvolaThreshold.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSauvolaThreshold(workingImage);
						}
				});				

				// Same split, opening the PMD tab.
				btnPeronaMalikAnisotropicDiffusion.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterPeronaMalikAnisotropicDiffusion(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.PMD);
								}
						}
				});		
				
				// Same split, opening the NRM tab.
				btnImageNormalization.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event) 
						{
							MouseButton button = event.getButton();
							if (button == MouseButton.PRIMARY)
								{
									filterImageNormalization(workingImage);
								}
							else if (button == MouseButton.SECONDARY)
								{
									showFilterPreferencesDialog(FilterEnum.NRM);
								}
						}
				});					
				
				btnSobelEdgeDetector.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSobelEdgeDetector(workingImage);
						}
				});
				
				btnSobelCompassEdgeDetector.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSobelCompassEdgeDetector(workingImage);
						}
				});				
				
				btnSusanCornersDetector.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterSusanCornersDetector(workingImage);
						}
				});								

				btnHarrisCornersDetector.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterHarrisCornersDetector(workingImage);
						}
				});				
				
				btnBlobsFiltering.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterBlobsFiltering(workingImage);
						}
				});					
				
				btnDilatation.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterDilatation(workingImage);
						}
				});			
				
				btnStereoAnaglyph.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							filterStereoAnaglyph(workingImage);
						}
				});							
			
				// The buttons stay off until readImage or reloadOriginalImage enables them after a
				// successful load. removeImage turns them off again.
				disableFilters(true);
				return vBox;
			}

		private Pane buildToolBarPane()
			{
				HBox hBox = new HBox(10);
				hBox.setPadding(new Insets(2, 10, 2, 10)); 
				
				// rectangleSelectDrag and ovalSelectDrag buttons (not added to the toolbar)
				ToggleButton rectangleSelectDrag = new ToggleButton(null, getImageView("rectangleSelectDrag.png")); 
				ToggleButton ovalSelectDrag = new ToggleButton(null, getImageView("ovalSelectDrag.png"));
				rectangleSelectDrag.setTooltip(new Tooltip("Rectangle Select Drag"));
				ovalSelectDrag.setTooltip(new Tooltip("Oval Select Drag"));
				
				// removeImageOnDisplayBtn button
				Button removeImageBtn = new Button(null, getImageView("delete_icon.png"));
				removeImageBtn.setTooltip(new Tooltip(getProperty("RemoveImage")));
								
				// SaveImageAsFile button
				Button saveImageAsFileBtn = new Button(null, getImageView("capture_icon.png"));
				// Save, reload and remove are never disabled. saveWorkingImage returns early
				// without an original image, reloadOriginalImage then only resets the pipeline,
				// and removeImage just clears again.
				Button reloadOriginalImageBtn = new Button(null, getImageView("reset_icon.png"));
				reloadOriginalImageBtn.setTooltip(new Tooltip(getProperty("ReloadOriginalImage")));
				saveImageAsFileBtn.setTooltip(new Tooltip(getProperty("SaveWorkingImage")));
				hBox.getChildren().add(saveImageAsFileBtn); 
				hBox.getChildren().add(reloadOriginalImageBtn); 
				hBox.getChildren().add(removeImageBtn); 
				
				// SaveImageAsFile event handler
				saveImageAsFileBtn.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								saveWorkingImage();			
							}
					});
				
				// RestoreImageOnDisplay event handler
				reloadOriginalImageBtn.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								reloadOriginalImage();			
							}
					});				

				// removeImageOnDisplayBtn event handler
				removeImageBtn.setOnAction(new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent event) 
							{
								removeImage();			
							}
					});				
				
				// Orientation: rotateCCW, rotateCW, mirrorH, mirrorV					
				HBox hBoxOrientation = new HBox(2);
				hBoxOrientation.setPadding(new Insets(0, 5, 0, 0));
				Label labelOrientation = new Label(getProperty("Orient"));
				labelOrientation.setPadding(new Insets(0, 5, 0, 5));
				Button btnRotateCCW = new Button(null, getImageView("rotatecc.png"));				
				btnRotateCCW.setTooltip(new Tooltip(getProperty("RotateCCW")));
				btnRotateCCW.setPadding(new Insets(2, 5, 2, 5));

				Button btnRotateCW = new Button(null, getImageView("rotatecw.png"));				
				btnRotateCW.setTooltip(new Tooltip(getProperty("RotateCW")));
				btnRotateCW.setPadding(new Insets(2, 5, 2, 5));
				
				Button btnMirrorH = new Button(null, getImageView("mirrorh.png"));				
				btnMirrorH.setTooltip(new Tooltip(getProperty("MirrorHorizontally")));
				btnMirrorH.setPadding(new Insets(2, 5, 2, 5));
				
				Button btnMirrorV = new Button(null, getImageView("mirrorv.png"));				
				btnMirrorV.setTooltip(new Tooltip(getProperty("MirrorVertically")));
				btnMirrorV.setPadding(new Insets(2, 5, 2, 5));
				
				hBoxOrientation.getChildren().addAll(labelOrientation, btnRotateCCW, btnRotateCW, btnMirrorH, btnMirrorV);
				hBox.getChildren().add(hBoxOrientation); 
				
				// The orientation buttons are outside disableFilters, which is why the rotate and
				// mirror methods check for a null image themselves.
				btnRotateCCW.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							rotateCCW(workingImage);
						}
				});	
				
				btnRotateCW.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							rotateCW(workingImage);
						}
				});	

				btnMirrorH.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							mirrorImageHorizontally(workingImage);
						}
				});	
				
				btnMirrorV.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							mirrorImageVertically(workingImage);
						}
				});	
				
				// 2D Viewer: closeImageBtn, openImageBtn				
				HBox hBox2DViewer = new HBox(2);
				hBox2DViewer.setPadding(new Insets(0, 5, 0, 0));
				Label label2D = new Label(getProperty("2D"));
				label2D.setPadding(new Insets(0, 5, 0, 5));
				
				// openImageBtn button
				Button btnOpen2DViewer = new Button(null, getImageView("opendialog.png"));
				btnOpen2DViewer.setTooltip(new Tooltip(getProperty("Open2DViewer")));
				btnOpen2DViewer.setPadding(new Insets(2, 5, 2, 5));				

				// closeImageBtn button
				Button btnClose2DViewer = new Button(null, getImageView("closedialog.png"));
				btnClose2DViewer.setTooltip(new Tooltip(getProperty("Close2DViewer")));
				btnClose2DViewer.setPadding(new Insets(2, 5, 2, 5));
				
				// In both viewer groups the close button is placed before the open button.
				hBox2DViewer.getChildren().addAll(label2D, btnClose2DViewer, btnOpen2DViewer);
				hBox.getChildren().add(hBox2DViewer); 
				
				btnOpen2DViewer.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							show2DViewerDialog();
						}
				});	

				btnClose2DViewer.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							close2DViewerDialog();
						}
				});		
				
				
				// 3D Viewer: closeImageBtn, openImageBtn				
				HBox hBox3DViewer = new HBox(2);
				hBox3DViewer.setPadding(new Insets(0, 5, 0, 0));
				Label label3D = new Label(getProperty("3D"));
				label3D.setPadding(new Insets(0, 5, 0, 5));
				
				// openImageBtn button
				Button btnOpen3DViewer = new Button(null, getImageView("opendialog.png"));
				btnOpen3DViewer.setTooltip(new Tooltip(getProperty("Open3DViewer")));
				btnOpen3DViewer.setPadding(new Insets(2));				

				// closeImageBtn button
				Button btnClose3DViewer = new Button(null, getImageView("closedialog.png"));
				btnClose3DViewer.setTooltip(new Tooltip(getProperty("Close3DViewer")));
				btnClose3DViewer.setPadding(new Insets(2));
				
				hBox3DViewer.getChildren().addAll(label3D, btnClose3DViewer, btnOpen3DViewer);
				hBox.getChildren().add(hBox3DViewer); 
				
				btnOpen3DViewer.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							show3DViewerDialog();
						}
				});		

				btnClose3DViewer.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event) 
						{
							close3DViewerDialog();
						}
				});	
				setStandardBorder(hBoxOrientation, hBox2DViewer, hBox3DViewer);
				return hBox;
			}
		
		private Pane buildPipelinePane()
			{
				BorderPane borderPane = new BorderPane();
				// The fixed preferred height of 34 fits one row of stage labels. Thumbnails appear
				// only in the pipeline window, not in this strip.
				pipelinePane = new HBox(5);
				pipelinePane.setPrefHeight(34);
				pipelinePane.setPadding(new Insets(4, 5, 4, 5));
				scrollPanePipeline = new ScrollPane();
				scrollPanePipeline.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
				// Pannable lets the strip be dragged sideways as well as scrolled.
				scrollPanePipeline.setPannable(true);
			    scrollPanePipeline.setContent(pipelinePane);
			    
			    BorderPane btnPane = new BorderPane();
			    btnPane.setPadding(new Insets(2));
			    Button btnOpenPipelineDialog = new Button(null, getImageView("opendialog.png"));
			    btnOpenPipelineDialog.setTooltip(new Tooltip(getProperty("OpenPipelineWindow")));
			    btnOpenPipelineDialog.setPadding(new Insets(2));
			    
			    Button btnClosePipelineDialog = new Button(null, getImageView("closedialog.png"));			    
			    btnClosePipelineDialog.setTooltip(new Tooltip(getProperty("ClosePipelineWindow")));	
			    btnClosePipelineDialog.setPadding(new Insets(2));
			    btnPane.setTop(btnOpenPipelineDialog);
			    btnPane.setBottom(btnClosePipelineDialog);
			    
			    borderPane.setCenter(scrollPanePipeline);
			    borderPane.setRight(btnPane);
			    
			    btnOpenPipelineDialog.setOnAction(new EventHandler<ActionEvent>()
			    	{
						@Override
						public void handle(ActionEvent event) 
							{
								showPipelineDialog();
							}
			    	});
			    					
			    btnClosePipelineDialog.setOnAction(new EventHandler<ActionEvent>()
			    	{
						@Override
						public void handle(ActionEvent event) 
							{
								// Hiding keeps the dialog object, so showPipelineDialog can reload
								// and show it again. Any exception from hiding is ignored.
								if (pipelineDialog != null)
									{
										try
											{
												pipelineDialog.getWindow().hide();
											}
										catch (Exception e) {}
									}
							}
			    	});
			    
			    return borderPane;
			}
		
		private void incrementPipeline(BufferedImage bi, FilterEnum fe) 	
			{
				// Two labels are requested because a JavaFX node can sit in only one parent. The
				// first goes into the strip here, and the second travels with the PipelineObject
				// for the pipeline window.
				Label label = filterLabelFactory.getSourceFilterLabel(fe);
				label.setTooltip(new Tooltip(getFilterLongName(fe)));
				
				pipelinePane.getChildren().add(label);
				// The thumbnail is made from this stage's image, limited to thumbnailMaxHeight
				// (100) pixels tall, and converted to an FX image for the pipeline window.
				BufferedImage thumbnail = ImageConverter.createThumbnailImageMaxHeight(bi, thumbnailMaxHeight);
				ImageView iv = new ImageView(SwingFXUtils.toFXImage(thumbnail, null));
				Label label2 = filterLabelFactory.getSourceFilterLabel(fe);
				label2.setTooltip(new Tooltip(getFilterLongName(fe)));
				PipelineObject po = new PipelineObject(iv, label2, fe);
				pipelineList.add(po);
				// Dialogs are refreshed last, so the pipeline window already sees the new entry.
				updateDialogs();
			}
		
		private void updateDialogs()
			{
				// Only dialogs that exist and are showing are refreshed, and nothing happens
				// without a working image. The pipeline window reloads even during intermediate
				// stages, so it lists GRY, FFT and FRQ entries as they are added.
				if (pipelineDialog != null && workingImage != null)
					{
						if ( pipelineDialog.isShowing() )
							pipelineDialog.reLoadPipeline();
					}
				if (viewer2D != null && workingImage != null && !bIntermediateFilter)
					{
						if ( viewer2D.isShowing())
							viewer2D.reLoadImage(workingImage);
					}
				if (viewer3D != null && workingImage != null && !bIntermediateFilter)
					{
						if (viewer3D.isShowing())
							viewer3D.reLoadImage(workingImage);
					}
			}
		
		private Pane buildStatusPane()
			{
				BorderPane pane = new BorderPane();
				// Not editable, so it only displays what setStatusMessage writes.
				statusTextField = new TextField();
				statusTextField.setEditable(false);
				statusTextField.setStyle("-fx-border-color: #000000;-fx-text-fill: rgba(0,0,0,1);-fx-background-color: #EEEEEE;");
				pane.setCenter(statusTextField);
				return pane;
			}
		
		private void resetStack()
			{
				// Clears the pointer readouts and the pipeline. It runs before every load and
				// reload and in removeImage, so a new SRC stage always starts an empty chain.
				resetViewerCoordinates();
				resetViewerCoordinatesRGB();
				resetPipeline();
			}
		
		private void resetPipeline()
			{
				// The strip and the list are cleared together to stay the same length.
				pipelinePane.getChildren().clear();
				pipelineList.clear();	
				// Unlike updateDialogs, this reloads the pipeline dialog and clears the viewers
				// whether or not they are showing, so a hidden dialog reopened later does not show
				// old stages.
				if (pipelineDialog != null)
					pipelineDialog.reLoadPipeline();
				if (viewer2D != null)
					viewer2D.clearImage();
				if (viewer3D != null)
					viewer3D.clearImage();
			}
		
		private Pane buildDisplayPane()
			{
				displayPane = new Pane();
				displayPane.setPadding(new Insets(2));				
				displayPane.setOnMouseMoved(new EventHandler<MouseEvent>()
					{
						@Override
						public void handle(MouseEvent event) 
							{
							}
					});
				
				displayPane.setOnDragOver(new EventHandler<DragEvent>()
					{
						@Override
						public void handle(DragEvent event) 
							{
						        // Accepting a transfer mode for files here is what lets JavaFX deliver
						        // the drop. Without it, the setOnDragDropped handler below never runs.
						        Dragboard db = event.getDragboard();
						        if (db.hasFiles())
						        	{
						        		event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
						        		File file = db.getFiles().get(0);
						        	}
				                event.consume();
							}
					});
				
				/*
				 *  Drop a File object on the display pane to load it as the source image.
				 */				
				displayPane.setOnDragDropped(new EventHandler<DragEvent>()
					{
						@Override
						public void handle(DragEvent event) 
							{
								System.out.println("setOnDragDropped");
								fileDragDropped(event);
							}
					});	
				return displayPane;
			}
		
		private Pane buildMetricsPane()
			{
				// Placeholder texts before any image. resetViewerCoordinates and
				// resetViewerCoordinatesRGB later write their own placeholders.
				imageSizeLabel   = new Label("Size:  ");
				imageRGBLabel   = new Label("RGB[---,---,---]");
				imageCoordLabel = new Label("Coord[---,---]");
				
				// Carefully set size consistent with buttons in ToolBar, cancel button height = 20
				imageSizeLabel.setPrefHeight(20);
				imageRGBLabel.setPrefHeight(20);
				imageCoordLabel.setPrefHeight(20);
				
				// Three columns at 30, 40 and 30 percent of the grid width. The wider middle one
				// holds the RGB readout.
				GridPane grid = new GridPane();
				grid.setPadding(new Insets(0, 10, 0, 10)); // trbl
				ColumnConstraints column0 = new ColumnConstraints();
				column0.setPercentWidth(30.0);
				ColumnConstraints column1 = new ColumnConstraints();
				column1.setPercentWidth(40.0);
				ColumnConstraints column2 = new ColumnConstraints();
				column2.setPercentWidth(30.0);
				grid.getColumnConstraints().addAll(column0, column1, column2);    
				grid.add(imageSizeLabel, 0, 0);
				grid.add(imageRGBLabel, 1, 0);
				grid.add(imageCoordLabel, 2, 0);
				return grid;
			}
		
		private void disableFilters(boolean b)
			{
				// Applies the same flag to each filter button created in buildFilterPane. btnTest,
				// the source button and the toolbar are left alone.
				btnNegative.setDisable(b);
				btnGrayScale.setDisable(b);
				btnHeatMap.setDisable(b);
				btnSolarize.setDisable(b);
				
				btnSmooth.setDisable(b);
				btnSmoothGauss.setDisable(b);
				btnConservativeSmoothing.setDisable(b);
				btnKuwahara.setDisable(b);
				btnSharp.setDisable(b);
				btnSharpIntense.setDisable(b);				
				
				btnCannyEdgeDetector.setDisable(b);				
				btnSobelEdgeDetector.setDisable(b);
				btnSobelCompassEdgeDetector.setDisable(b);
				btnSusanCornersDetector.setDisable(b);
				btnHarrisCornersDetector.setDisable(b);
				
				btnBradleyLocalThreshold.setDisable(b);		
				btnSauvolaThreshold.setDisable(b);				
				btnPeronaMalikAnisotropicDiffusion.setDisable(b);	
				btnImageNormalization.setDisable(b);					
				
				btnFFT.setDisable(b);		
				btnFrequency.setDisable(b);	
				btnIFT.setDisable(b);						
				
				btnBlobsFiltering.setDisable(b);					
				btnDilatation.setDisable(b);					
				
				btnArtifactsRemoval.setDisable(b);	
				
				btnStereoAnaglyph.setDisable(b);
			}
		
		/*
		 * Set the standard black border on each pane.
		 */
		private void setStandardBorder(Pane... pane)
			{
				for (Pane p : pane)
					{
						p.setStyle(cssFactory.getBlackBorder());
					}
			}
		
		private void setSunkenBorder(Pane... pane)
			{
				for (Pane p : pane)
					{
						p.setStyle(cssFactory.getSunkenBorder());
					}
			}



		private void openFile()
			{
		        // Patterns in FileChooser's "*.ext" form. isValidImageFile keeps its own copy of
		        // this list for dropped files, so a format added here must be added there too.
		        String [] validExtensions = {"*.bmp", "*.jpg", "*.jpeg", "*.png", "*.gif"};
				FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("Image Files", validExtensions); 
		        FileChooser fileChooser = new FileChooser();
		        fileChooser.setTitle("Open Resource File");
		        fileChooser.getExtensionFilters().addAll(filter);
		        fileChooser.setInitialDirectory(defaultDir);
		        // showOpenDialog blocks until the user chooses. A null result means cancel, and
		        // the displayed image is left as it was.
		        workingFile = fileChooser.showOpenDialog(stage);
		        
		        if(workingFile != null)
		        	{
		        		// The title is set first, so that a failed read can put it back.
		        		stage.setTitle(getProperty("ApplicationTitle") + " Source: " + workingFile.toString());
		        		readImage(workingFile);
		        		// The chosen file's folder becomes the start folder for the next open and
		        		// save dialogs, whether or not the read succeeded.
		        		defaultDir = new File(workingFile.getParent());
		        		System.out.println("The new defaultDir is: " + defaultDir);
		        	}
			}	
		
		public void fileDragDropped(DragEvent e) 
			{
				Dragboard db = e.getDragboard();
				boolean success = false;
			       
		        if (db.hasFiles()) 
		            {
		                // The drop is reported as completed whenever files are present, even if
		                // the first file is not an image and nothing loads. Only the first of
		                // several dropped files is considered.
		                success = true;
		                File file = db.getFiles().get(0);
						if (isValidImageFile(file))
							{
								// workingFile is set before readImage because readImage's success
								// message reads workingFile.
								workingFile = file;
				        		stage.setTitle(getProperty("ApplicationTitle") + " Source: " + workingFile.toString());
								readImage(file);
				        		defaultDir = new File(workingFile.getParent());
							}

		                }
				e.setDropCompleted(success);
				e.consume();		            
			}
	
		public boolean isValidImageFile(File file)
			{
		        String [] validExtensions = {"*.bmp", "*.jpg", "*.jpeg", "*.png", "*.gif"};

				// Check extension to see if valid
				int dot = file.getAbsolutePath().lastIndexOf('.');
				String ext = file.getAbsolutePath().substring(dot+1);
				
				for(String e:validExtensions)
					{
						if( e.equals("*." + ext.toLowerCase()))
							{			
								return true;
							}
					}
				return false;
			}
		
		public void readImage(File file)
			{
				// Cleared first so that a failed read does not leave the previous original in
				// place.
				originalImage = null;
				try  
					{
						// ImageIO.read returns null without throwing when no installed reader
						// accepts the data; the else branch below then clears the previous image.
						originalImage = ImageIO.read(file);						
					} 
				catch (Exception ex) 
					{
						originalImage = null;
						ex.printStackTrace();
						setStatusMessage(ex.getMessage());					
					}
				
				// resetStack runs before the new SRC stage is added; otherwise the new chain would
				// be appended to the old one.
				if (originalImage != null)
					{
						// reset the image stack
						resetStack();
						// create deep copy of original
						workingImage = ImageConverter.creatDeepCopy(originalImage);
						// Filters read workingImage, while originalImage is kept apart so
						// reloadOriginalImage can rebuild from the pixels as read.
						setImageView(workingImage);
						setImageSizeLabel(workingImage);
						incrementPipeline(workingImage, FilterEnum.SRC);
						// Filters are enabled only after a successful read here or in
						// reloadOriginalImage.
						disableFilters(false);
						setStatusMessage(getProperty("SourceLoaded") + " " + workingFile.toString());
					}
				else
					{
						// Nothing of the previous image is left to filter, save or reload.
						removeImage();
						setStatusMessage(getProperty("SourceNotLoaded") + " " + file.toString());
					}
			}
		
		public void saveWorkingImage()
			{
				// originalImage is null when nothing is loaded, after removeImage, or after a
				// failed read, so no save dialog opens with nothing to save.
				if (originalImage == null)
					{
						return;
					}
		        FileChooser fileChooser = new FileChooser();
		        fileChooser.setTitle("Save Working Image");
		        
			    fileChooser.setInitialDirectory(defaultDir);
        		// Suggests the source name with each stage appended, so the saved file's name
        		// records how it was made.
        		String fileNameWithFiltersAppended = getFileNameWithFiltersAppended(workingFile);
        		fileChooser.setInitialFileName(fileNameWithFiltersAppended);
        		
		        File fileSaveAs = fileChooser.showSaveDialog(stage);
		        if (fileSaveAs != null)
		        	{
		        		writeWorkingImageToFile(fileSaveAs);
		        	}	
			}
		
		private String getFileNameWithFiltersAppended(File file)
			{
				String fileName = file.getName();
				// formatName keeps the dot, for example ".png". The name is expected to contain a
				// dot; otherwise lastIndexOf gives -1 and substring throws.
				String formatName = fileName.substring(fileName.lastIndexOf("."));
				
				StringBuffer sb = new StringBuffer();
				// Example: leaf.png with stages SRC, GRY and SMO builds _SRC_GRY_SMO and returns
				// leaf_SRC_GRY_SMO.png. Rotations and mirrors add no stage, so they never appear
				// here.
				for (PipelineObject po : pipelineList)
					{
						sb.append("_" + po.getFilterEnum().name());
					}
				// With an empty pipeline the file name is returned unchanged.
				if (sb.length() > 0)	
					{			
		        		fileName = fileName.substring(0, fileName.lastIndexOf("."));
						fileName = fileName + sb.toString() + formatName;
					}
				return fileName;
			}
		
		public void writeWorkingImageToFile(File file)
			{
				String fileName = file.getName();
				// The format is the text after the last dot of the chosen name; "leaf_SRC.png"
				// gives "png". So the extension typed in the save dialog decides which encoder
				// ImageIO.write uses; with none for it, the file is left untouched.
				String formatName = fileName.substring(fileName.lastIndexOf(".") + 1);
				try 
					{
						// A false return gets the ImageNotSaved message. I/O failures arrive as
						// exceptions instead and show their own message.
						if (!ImageIO.write(workingImage, formatName, file))
							{
								setStatusMessage(getProperty("ImageNotSaved") + " " + file.toString());
							}
					} 
				catch (Exception ex) 
					{
						ex.printStackTrace();
				        setStatusMessage(ex.getMessage());
					}			
			}
				
		public void reloadOriginalImage()
			{
				// resetStack runs before the null check, so without an image this only clears the
				// pipeline and readouts.
				resetStack();
				if (originalImage == null)
					{
						return;
					}
				// Rebuilding from originalImage discards every filter, rotation and mirror applied
				// since the load, and the chain restarts with a single SRC stage.
				workingImage = ImageConverter.creatDeepCopy(originalImage);
				setImageView(workingImage);
				setImageSizeLabel(workingImage);
				incrementPipeline(workingImage, FilterEnum.SRC);
				disableFilters(false);
				stage.setTitle(getProperty("ApplicationTitle") + " Source: " + workingFile.toString());
				setStatusMessage(getProperty("SourceReLoaded") + " " + workingFile.toString());
			}
			
		private void rotateCCW(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				setStatusMessage("Orientation Changed: Rotate Counter Clock Wise");
				try
					{
						// Rotations replace workingImage but add no pipeline stage, so neither the
						// strip nor the save name records them. The size label is updated because
						// width and height swap.
						workingImage = ImageConverter.rotateImageCCW(bi);
						setImageView(workingImage);
						setImageSizeLabel(workingImage);						
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
				// Runs even after a failure, so showing viewers get whatever workingImage now
				// holds.
				updateDialogs();	
			}
		
		private void rotateCW(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				setStatusMessage("Orientation Changed: Rotate Clock Wise");
				try
					{
						// Same steps as rotateCCW with a clockwise turn.
						workingImage = ImageConverter.rotateImageCW(bi);
						setImageView(workingImage);
						setImageSizeLabel(workingImage);						
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
				updateDialogs();	
			}
		
		private void mirrorImageHorizontally(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				setStatusMessage("Orientation Changed: Mirror Image Horizontally");
				try
					{
						// Mirroring keeps the dimensions, so unlike the rotations the size label
						// is not touched. No pipeline stage is added.
						workingImage = ImageConverter.mirrorImageHorizontally(bi);
						setImageView(workingImage);
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
				updateDialogs();	
			}		

		private void mirrorImageVertically (BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				setStatusMessage("Orientation Changed: Mirror Image Vertically");
				try
					{
						// Same steps as mirrorImageHorizontally along the other axis.
						workingImage = ImageConverter.mirrorImageVertically(bi);
						setImageView(workingImage);
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
				updateDialogs();
			}

		private void filterNegative(BufferedImage bi)
			{
				System.out.println("filterNegative");
				setStatusMessage("Filter Applied: Negative");	

				if (bi == null)
					{
						return;
					}
				try
					{
						// No gray conversion runs first; the negative is taken of the image as it
						// is. If convertToNegative throws, the assignment never completes and
						// workingImage keeps its previous value.
						workingImage = ImageConverter.convertToNegative(bi);
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.NEG);
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}

		/*
		 * Converts the image to gray scale unless it already is gray scale. A GRY stage is
		 * added to the pipeline only when a conversion takes place.
		 */
		private BufferedImage filterGrayScale(BufferedImage bi)
			{
				System.out.println("filterGrayScale");
				
				if (bi == null)
					{
						return bi;
					}
				
				// isGrayscale lets a gray image pass straight through. The result is returned
				// either way, so callers can assign it to workingImage without checking.
				FastBitmap fastBMP = new FastBitmap(bi);
				if (fastBMP.isGrayscale() == false)
					{
						fastBMP.toGrayscale();
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						// When called from another filter, bIntermediateFilter is true here, so
						// this GRY stage reaches the pipeline window but not the 2D and 3D
						// viewers.
						incrementPipeline(workingImage, FilterEnum.GRY);
						setStatusMessage("Filter Applied: GrayScale");	
						return workingImage;
					}
				else
					{
						return bi;
					}
			}
		
		private void filterSmoothing(BufferedImage bi)
			{
				System.out.println("filterSmoothing");
				if (bi == null)
					{
						return;
					}				
				try
					{
						// The flag brackets only the gray step. For a colour image the pipeline
						// grows by GRY then SMO; for a gray image only SMO is added.
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						Convolve2D convolve2D = new Convolve2D();
						convolve2D.setBufferedImage(workingImage);
						KernelFactory2D kf2D = KernelFactory2D.getInstance();
						// A size-3 kernel from the factory, which the status text below describes
						// as 3x3 unweighted.
						int[][] kernel = kf2D.getKernelSmoothingUnweighted(3);
						convolve2D.setKernel(kernel);
						// convolve returns the filtered image, which replaces workingImage before
						// it is shown and recorded.
						workingImage = convolve2D.convolve();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SMO);
						setStatusMessage("Filter Applied: Smoothing, Convolution Kernel=3x3, Unweighted");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}
		
		private void filterSmoothingGaussian (BufferedImage bi)
			{
				System.out.println("filterSmoothingGaussian");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						Convolve2D convolve2D = new Convolve2D();
						convolve2D.setBufferedImage(workingImage);
						KernelFactory2D kf2D = KernelFactory2D.getInstance();
						// Size 3 with centre weight 2, as the status message states. The message
						// is written by hand, so it must change if these values do.
						int[][] kernel = kf2D.getKernelSmoothingGaussianBlur(3, 2);
						convolve2D.setKernel(kernel);
						workingImage = convolve2D.convolve();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SMG);
						setStatusMessage("Filter Applied: SmoothingGaussian, Convolution Kernel=3x3, CenterWeight=2");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}
		
		private void filterKuwahara (BufferedImage bi) 
			{
				System.out.println("filterKuwahara");
				if (bi == null)
				{
					return;
				}
				try
					{
						// Built from workingImage, the same image the button passed in. No gray
						// step runs first.
						FastBitmap fastBMP = new FastBitmap(workingImage);
						int windowSize = 5;		
						// windowSize defaults to 5, and a stored value replaces it. A stored "7"
						// gives 7. A missing key or text such as "abc" makes Integer.valueOf
						// throw, the inner catch swallows it, and 5 is kept.
						Map<String, String> m = filterPreferences.getMap(FilterEnum.KWH);
						if (m != null)
							{
								try
									{
										windowSize = Integer.valueOf(m.get("windowSize"));
									} 
								catch (Exception e) {}
							}
						System.out.println("Kuwahara param: windowSize: " + windowSize);
						Kuwahara kuwahara = new Kuwahara(windowSize);
						kuwahara.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.KWH);
						setStatusMessage("Filter Applied: Kuwahara");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
			}
		
		private void filterConservativeSmoothing(BufferedImage bi)
			{
				System.out.println("filterConservativeSmoothing");
				if (bi == null)
				{
					return;
				}
				try
					{
						FastBitmap fastBMP = new FastBitmap(workingImage);	
						ConservativeSmoothing conservativeSmoothing = new ConservativeSmoothing();
						// Radius is fixed at 2 with no preferences lookup. As with Kuwahara, no
						// gray step runs first.
						conservativeSmoothing.setRadius(2);
						conservativeSmoothing.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SMC);
						setStatusMessage("Filter Applied: Conservative Smoothing");						
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
			}
		
		private void filterSharpening (BufferedImage bi)
			{
				System.out.println("filterSharpening");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						Convolve2D convolve2D = new Convolve2D();
						convolve2D.setBufferedImage(workingImage);
						KernelFactory2D kf2D = KernelFactory2D.getInstance();
						// Kernel size 3 with centre weight 5, as reported in the status text.
						int[][] kernel = kf2D.getKernelSharping(3, 5);
						convolve2D.setKernel(kernel);
						workingImage = convolve2D.convolve();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SHP);
						setStatusMessage("Filter Applied: Sharpening, Convolution Kernel=3x3, CenterWeight=5");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}
			}

		private void filterSharpeningIntense (BufferedImage bi)
			{
				System.out.println("filterSharpeningIntense");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						Convolve2D convolve2D = new Convolve2D();
						convolve2D.setBufferedImage(workingImage);
						KernelFactory2D kf2D = KernelFactory2D.getInstance();
						// Kernel size 3 with centre weight 9. Otherwise this matches
						// filterSharpening, recorded as SHI.
						int[][] kernel = kf2D.getKernelSharpingIntensified(3, 9);
						convolve2D.setKernel(kernel);
						workingImage = convolve2D.convolve();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SHI);
						setStatusMessage("Filter Applied: SharpeningIntense, Convolution Kernel=3x3, CenterWeight=9");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}

		private void filterFFT (BufferedImage bi)
			{
				System.out.println("filterFFT");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// The transform is built from the gray bitmap. Forward computes it, and
						// toFastBitmap renders the result as the new working image.
						FourierTransform ft = new FourierTransform(fastBMP);		
						ft.Forward();
						fastBMP = ft.toFastBitmap();
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.FFT);
						setStatusMessage("Filter Applied: Fast Fourier Transform");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}					
			}

		private void filterIFT (BufferedImage bi)
			{
				System.out.println("filterIFT");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// A new transform object is made from the pixels on display. Nothing from
						// an earlier FFT click is kept, so Backward starts from the current
						// image's pixels.
						FourierTransform ft = new FourierTransform(fastBMP);
						ft.Backward();
						fastBMP = ft.toFastBitmap();
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.IFT);
						setStatusMessage("Filter Applied: Inverse Fast Fourier Transform");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}					
			}

		private void filterFrequency (BufferedImage bi)
			{
				System.out.println("filterFrequency");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// One FourierTransform object carries the data through forward transform,
						// filtering and backward transform, so all three steps act on the same
						// transform rather than on rendered pixels.
						FourierTransform ft = new FourierTransform(fastBMP);			
						ft.Forward();
						fastBMP = ft.toFastBitmap();
						workingImage = fastBMP.toBufferedImage();
						
						// The FFT and FRQ stages are recorded with the flag set, so the viewers
						// are not refreshed with these in-between images. Only the final IFT stage
						// refreshes them.
						bIntermediateFilter = true;
						incrementPipeline(workingImage, FilterEnum.FFT);
						bIntermediateFilter = false;
						
						// Defaults are low 0 and high 1024. Each bound is parsed in its own try,
						// so a bad "low" does not stop a good "high" from being used.
						int low = 0;
						int high = 1024;		
						Map<String, String> m = filterPreferences.getMap(FilterEnum.FRQ);
						if (m != null)
							{
								try
									{
										low = Integer.valueOf(m.get("low"));
									} 
								catch (Exception e) {}
								try
								{
									high = Integer.valueOf(m.get("high"));
								} 
							catch (Exception e) {}
							}
						
						System.out.println("FrequencyFilter param: low: " + low);
						System.out.println("FrequencyFilter param: high: " + high);
						
						FrequencyFilter ff = new FrequencyFilter(low, high);
						// ApplyInPlace changes the transform data held in ft. The image rendered
						// afterwards becomes the FRQ thumbnail.
						ff.ApplyInPlace(ft);
						fastBMP = ft.toFastBitmap();
						workingImage = fastBMP.toBufferedImage();
						
						bIntermediateFilter = true;
						incrementPipeline(workingImage, FilterEnum.FRQ);
						bIntermediateFilter = false;						
						
						ft.Backward();
						fastBMP = ft.toFastBitmap();
						workingImage = fastBMP.toBufferedImage();
						// Recorded before setImageView, but workingImage was already assigned
						// above, so this stage's updateDialogs passes the final image to the
						// viewers.
						incrementPipeline(workingImage, FilterEnum.IFT);
						setImageView(workingImage);
						setStatusMessage("Filter Applied: Frequency, low=" + low + ", " + "high=" + high);					
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}					
			}

		private void filterArtifactsRemoval (BufferedImage bi)
			{
				System.out.println("filterArtifactsRemoval");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						// windowSize 3 is fixed here and is not read from preferences.
						int windowSize = 3;
						FastBitmap fastBMP = new FastBitmap(workingImage);
						ArtifactsRemoval artifactsRemoval = new ArtifactsRemoval(windowSize);
						artifactsRemoval.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.ARM);
						setStatusMessage("Filter Applied: ArtifactsRemoval");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}

		private void filterHeatMap (BufferedImage bi)
			{
				System.out.println("filterHeatMap");
				if (bi == null)
					{
						return;
					}
				try
					{
						// Boolean.valueOf gives true only for "true" in any letter case. A missing
						// key or any other text gives false, the same as the default.
						boolean invert = false;
						Map<String, String> m = filterPreferences.getMap(FilterEnum.HEM);
						if (m != null)
							{
								try
									{
										invert = Boolean.valueOf(m.get("invert"));
									} 
								catch (Exception e) {}
							}
						// Works on bi directly with no gray step, so a colour image goes to
						// HeatMap unchanged.
						FastBitmap fastBMP = new FastBitmap(bi);
						HeatMap heatMap = new HeatMap(invert);
						heatMap.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.HEM);
						setStatusMessage("Filter Applied: HeatMap");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}			
			}

		private void filterSolarize (BufferedImage bi)
			{
				// Fixed percentage of 0.2, echoed in the status text. No gray step runs before
				// Solarize.
				double solarizeVal = 0.2;
				System.out.println("filterSolarize");
				if (bi == null)
					{
						return;
					}
				try
					{
						FastBitmap fastBMP = new FastBitmap(bi);
						Solarize solarize = new Solarize();
						solarize.setPercentage(solarizeVal);
						solarize.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SOL);
						setStatusMessage("Filter Applied: Solarize, Percentage=" + solarizeVal);
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}					
			}

		private void filterCannyEdgeDetector(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						FastBitmap fastBMP = new FastBitmap(workingImage);
						CannyEdgeDetector cannyEdgeDetector = new CannyEdgeDetector();
						// Defaults are sigma 1.4, size 1 and thresholds 20 and 40. Each key is
						// parsed in its own try, so a missing or malformed one falls back alone.
						// Example: a map with sigma "2.0" and lowThreshold "x" runs with sigma
						// 2.0, size 1, low 20 and high 40.
						double sigma = 1.4;
						int size = 1;
						int lowThreshold = 20;
						int highThreshold = 40;
						
						Map<String, String> m = filterPreferences.getMap(FilterEnum.CED);
						if (m != null)
							{
								try
									{
										sigma = Double.valueOf(m.get("sigma"));
									} 
								catch (Exception e) {}
								try
									{
										size = Integer.valueOf(m.get("size"));
									} 
								catch (Exception e) {}
								try
									{
										lowThreshold = Integer.valueOf(m.get("lowThreshold"));
									} 
								catch (Exception e) {}
								try
									{
										highThreshold = Integer.valueOf(m.get("highThreshold"));
									} 
								catch (Exception e) {}
							}
						System.out.println("Canny param: sigma: " + sigma);
						System.out.println("Canny param: size: " + size);
						System.out.println("Canny param: lowThreshold: " + lowThreshold);
						System.out.println("Canny param: highThreshold: " + highThreshold);
						cannyEdgeDetector.setSigma(sigma);
						cannyEdgeDetector.setSize(size);
						cannyEdgeDetector.setLowThreshold(lowThreshold);
						cannyEdgeDetector.setHighThreshold(highThreshold);
						
						// All four setters run before applyInPlace, which works on the gray bitmap
						// made above.
						cannyEdgeDetector.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.CED);
						setStatusMessage("Filter Applied: CannyEdgeDetector");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}		
			}

		private void filterBradleyLocalThreshold(BufferedImage bi)
			{
				System.out.println("filterBradleyLocalThreshold");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						// Defaults are windowSize 41 and limit 0.15, and each key falls back on
						// its own. The limit is read with Float.valueOf, so a stored "0.2" gives
						// 0.2f.
						int windowSize = 41;
						float pixelBrightnessDifferenceLimit = 0.15f;
						
						Map<String, String> m = filterPreferences.getMap(FilterEnum.BLT);
						if (m != null)
							{
								try
									{
										windowSize = Integer.valueOf(m.get("windowSize"));
									} 
								catch (Exception e) {}
								try
									{
										pixelBrightnessDifferenceLimit = Float.valueOf(m.get("pixelBrightnessDifferenceLimit"));
									} 
								catch (Exception e) {}
							}
						System.out.println("BradleyLocalThreshold param: windowSize: " + windowSize);
						System.out.println("BradleyLocalThreshold param: pixelBrightnessDifferenceLimit: " + pixelBrightnessDifferenceLimit);
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						BradleyLocalThreshold bradleyLT = new BradleyLocalThreshold();
						bradleyLT.setWindowSize(windowSize);
						bradleyLT.setPixelBrightnessDifferenceLimit(pixelBrightnessDifferenceLimit);
						bradleyLT.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.BLT);
						setStatusMessage("Filter Applied: BradleyLocalThreshold");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}

		private void filterSauvolaThreshold(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// No settings are made, so the library defaults apply to the gray bitmap.
						SauvolaThreshold sauvolaThreshold = new SauvolaThreshold();

						sauvolaThreshold.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SVT);
						setStatusMessage("Filter Applied: SauvolaThreshold");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}

		private void filterPeronaMalikAnisotropicDiffusion(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						// 20 iterations with kappa 10 and lambda 0.25, using the HighContrastEdges
						// diffusion function. None of these values are read from preferences.
						int iterations = 20;
						double kappa = 10.0;
						double lambda = 0.25;
						PeronaMalikAnisotropicDiffusion.Diffusion diffusion = PeronaMalikAnisotropicDiffusion.Diffusion.HighContrastEdges;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						PeronaMalikAnisotropicDiffusion peronaMalikAnisotropicDiffusion = new PeronaMalikAnisotropicDiffusion(iterations, kappa, lambda, diffusion);
						peronaMalikAnisotropicDiffusion.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.PMD);
						setStatusMessage("Filter Applied: PeronaMalikAnisotropicDiffusion");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}		

		private void filterImageNormalization(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						// Mean 160 and variance 150 are fixed in code and passed to the
						// constructor.
						float mean = 160.0F;
						float variance = 150.0F;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						ImageNormalization imageNormalization = new ImageNormalization(mean, variance);
						imageNormalization.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.NRM);
						setStatusMessage("Filter Applied: ImageNormalization");
					}
				catch (Exception ex) 
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}	
			}
		
		private void filterSobelEdgeDetector(BufferedImage bi)
			{
				System.out.println("filterSobelEdgeDetector");
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// Default detector settings, applied to the gray bitmap.
						SobelEdgeDetector sobel = new SobelEdgeDetector();
						sobel.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SED);
						setStatusMessage("Filter Applied: SobelEdgeDetector");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}

		private void filterSobelCompassEdgeDetector(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// Default compass detector settings, applied to the gray bitmap and
						// recorded as SCE.
						SobelCompassEdgeDetector sobelCompass = new SobelCompassEdgeDetector();
						sobelCompass.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SCE);
						setStatusMessage("Filter Applied: SobelCompassEdgeDetector");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}

		private void filterSusanCornersDetector(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						SusanCornersDetector susan = new SusanCornersDetector();
												
						// ProcessImage only returns the corner points. toRGB lets the gray bitmap
						// hold colour, and each point is then painted as a single pure red pixel
						// (255, 0, 0).
						List<IntPoint> list = susan.ProcessImage(fastBMP);
						fastBMP.toRGB();
						for (IntPoint p : list)
							fastBMP.setRGB(p, 255, 0, 0);							
						workingImage = fastBMP.toBufferedImage();

						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SCD);
						setStatusMessage("Filter Applied: SusanCornersDetector");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}

		private void filterHarrisCornersDetector(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;
						
						FastBitmap fastBMP = new FastBitmap(workingImage);
						HarrisCornersDetector harris = new HarrisCornersDetector();
												
						// Marks corners the same way as the Susan detector: points found on the
						// gray image become single red pixels after the conversion to RGB.
						List<IntPoint> list = harris.ProcessImage(fastBMP);
						fastBMP.toRGB();
						for (IntPoint p : list)
							fastBMP.setRGB(p, 255, 0, 0);								
						workingImage = fastBMP.toBufferedImage();

						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.HCD);
						setStatusMessage("Filter Applied: HarrisCornersDetector");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}
		
		private void filterBlobsFiltering(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						bIntermediateFilter = true;
						workingImage = filterGrayScale(bi);
						bIntermediateFilter = false;

						FastBitmap fastBMP = new FastBitmap(workingImage);
						// The constructor value 100 is fixed, and the filter runs on the gray
						// image.
						BlobsFiltering blobsFiltering = new BlobsFiltering(100);
						blobsFiltering.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.BLB);
						setStatusMessage("Filter Applied: BlobsFiltering");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}		

		private void filterDilatation(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						// Radius 1 is fixed. It is applied to workingImage without a gray step.
						int radius = 1;

						FastBitmap fastBMP = new FastBitmap(workingImage);
						Dilatation dilatation = new Dilatation(radius);
						dilatation.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.DLT);
						setStatusMessage("Filter Applied: Dilatation");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}

		private void filterStereoAnaglyph(BufferedImage bi)
			{
				if (bi == null)
					{
						return;
					}
				try
					{
						FastBitmap fastBMP = new FastBitmap(workingImage);
						// The anaglyph object is constructed with the same bitmap it is then
						// applied to, using the OptimizedAnaglyph algorithm. No second image is
						// involved.
						StereoAnaglyph stereoAnaglyph = new StereoAnaglyph(fastBMP);
						StereoAnaglyph.Algorithm algorithm = StereoAnaglyph.Algorithm.OptimizedAnaglyph;
						stereoAnaglyph.setAlgorithm(algorithm);
						stereoAnaglyph.applyInPlace(fastBMP);
						workingImage = fastBMP.toBufferedImage();
						setImageView(workingImage);
						incrementPipeline(workingImage, FilterEnum.SAG);
						setStatusMessage("Filter Applied: StereoAnaglyph");
					}
				catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						setStatusMessage(ex.getMessage());
					}				
			}

		private void filterTest(BufferedImage bi)
			{
				System.out.println("filterTest()");
				
			}
		
		private void convertToSelectRGB(boolean r, boolean g, boolean b)	
			{
				System.out.println("convertToSelectRGB");
				if (originalImage == null)
					{
						return;
					}
				ImageConverter.convertToSelectRGB(originalImage, r, g, b);
			}
		
		/*
		 * Replace the image shown in the displayPane; a null image clears it.
		 */
		public void setImageView(BufferedImage bi) 
			{
				ObservableList<Node> list = displayPane.getChildren();
				// Clearing first means the display never holds more than one view.
				list.clear();	
				if (bi == null)
					{
						// With imageView null, the resize listeners and the pointer readout skip
						// their work until a new image is set.
						imageView = null;
						return;
					}				
				Image image = SwingFXUtils.toFXImage(bi, null);
				imageView = new ImageView(image);
				
				// Add monitor for mouse move 
				imageView.setOnMouseMoved(new EventHandler<MouseEvent>()
					{
						@Override
						public void handle(MouseEvent event) 
							{
								// A fitted view is smaller than its image, so the point is scaled
								// back to the image's own pixels.
								double x = event.getX() * image.getWidth() / imageView.getLayoutBounds().getWidth();
								double y = event.getY() * image.getHeight() / imageView.getLayoutBounds().getHeight();
								// Example: a 2000-pixel-wide image fitted into 500 pixels; pointer
								// x 100 maps to 100 × 2000 / 500 = 400.
								updateViewerCoordinates(x, y);
							}
					});

				list.setAll(imageView);
				// The view is scaled once now; later window size changes reach scaleImageView
				// through the scene listeners.
				scaleImageView(imageView, displayPane);
			}
				
		public void scaleImageView(ImageView iv, Pane pane)
			{
				if (iv == null || pane == null)
					{
						return;
					}
				double pnW = pane.getWidth();
				double pnH = pane.getHeight();
				double ivW = iv.getImage().getWidth();
				double ivH = iv.getImage().getHeight();
				
				// A fit of 0 shows the image at its own size again once the pane has grown.
				if (ivW < pnW && ivH < pnH)
					{
						iv.setFitWidth(0);
						iv.setFitHeight(0);
						return;
					}

				// Otherwise the view is fitted to the pane with its ratio kept. Example: a 1200 by
				// 800 image in a 600 by 500 pane shows at 600 by 400. An image larger in only one
				// direction also takes this branch.
				iv.setFitWidth(pnW);
				iv.setFitHeight(pnH);
				iv.setPreserveRatio(true);	
			}
		
		private void makePipelineObjectVisible()
			{
				double cw = scrollPanePipeline.getContent().getBoundsInLocal().getWidth();
				double ch = scrollPanePipeline.getContent().getBoundsInLocal().getHeight();
			}
		
		public void removeImage() 
			{
				// Both images are cleared before setImageView and setImageSizeLabel, which then
				// show the empty state. disableFilters(true) returns the filter buttons to their
				// state before the first load.
				originalImage = null;
				workingImage = null;
				setImageView(workingImage);				
				setImageSizeLabel(workingImage);
				resetStack();
				disableFilters(true);
				stage.setTitle(getProperty("ApplicationTitle"));
				setStatusMessage(getProperty("SourceRemoved"));
			}

		public ImageView getImageView(String imageName) 
			{
				ImageView imgView = new ImageView();
				// Resources are looked up at the classpath root. If an icon is missing, the stream
				// is null, the Image constructor throws, the exception is ignored, and the button
				// gets an empty ImageView instead of failing to build.
				try (InputStream is = this.getClass().getResourceAsStream("/" + imageName))
				{
					Image img = new Image(is);
					imgView.setImage(img);
				} 

				catch (Exception e) 
					{
					}
				return imgView;
			}
		
		private void setImageSizeLabel(BufferedImage bi)
			{
				// A null image shows dashes instead of a size, as after removeImage.
				if (bi == null) 
					{
						imageSizeLabel.setText("Size: --- x --- ");
						return;
					}
				int width = bi.getWidth();
				int height = bi.getHeight();
				imageSizeLabel.setText("Size: " + width + " x " + height);
			}
		
		private void updateViewerCoordinates(double x, double y)
			{
				imageCoordLabel.setText("coord: [ " + (int)x + " , " + (int)y + " ]");
				if (imageView != null)
					{
						Image img = imageView.getImage();
						if (img != null)
							{
								// Coordinates are truncated to int for both the label and the
								// pixel lookup. A point at or past the right or bottom edge shows
								// the placeholder RGB text.
								if ( x < img.getWidth() && y < img.getHeight() )
									{
										PixelReader pixelReader = img.getPixelReader();
										updateViewerCoordinatesRGB(pixelReader.getArgb((int)x, (int)y));
									}
								else
									{
										imageRGBLabel.setText("RGB[--- --- ---]");
									}
							}
					}			
			}
		
		private void resetViewerCoordinates()
			{
				imageCoordLabel.setText("Coord[---,---]");
			}

		private void updateViewerCoordinatesRGB(int rgb)
			{
				// Masks and shifts pull the three 8-bit colour channels out of an ARGB int and
				// ignore alpha. Example: 0xFF336699 gives r 51, g 102, b 153.
				int r = rgb & 0X00FF0000;
				r >>= 16;
				int g = rgb & 0X0000FF00;
				g >>= 8;
				int b = rgb & 0x000000FF;
				imageRGBLabel.setText("RGB[" + r + ", " + g + ", " + b + " ]");
			}
		
		private void resetViewerCoordinatesRGB()
			{
				imageRGBLabel.setText("RGB[--- --- ---]");
			}
		
		private void setStatusMessage(String msg)
			{
				statusTextField.setText(msg);
			}
		
		public void showFilterPreferencesDialog(FilterEnum filterEnum)
			{
				// Created once, with the main stage as owner and the IPPy.properties contents,
				// then reused on later calls. The tab is selected after show.
				if (filterPrefsDialog == null)
					{
						filterPrefsDialog = new FilterPreferencesDialog(stage, "IPPy - Filter Preferences", preferences, propsRB);
						dialogs.add(filterPrefsDialog);
					}
				filterPrefsDialog.show();
				if (filterEnum != null)
					filterPrefsDialog.selectFilterTab(filterEnum);
			}
		
		public void showAboutDialog()
			{
				if (htmlAboutDialog == null)
					{
						// Created on first use and registered so it closes with the main window.
						// Later calls show the same dialog.
						htmlAboutDialog = new HTMLDialog(stage, "About", "ippy_about.html", 500, 500);
						dialogs.add(htmlAboutDialog);
					}
				htmlAboutDialog.show();
			}
		
		public void showLicenseDialog()
			{
				if (htmlLicenseDialog == null)
					{
						// Same lazy creation as the About dialog, with a localized title.
						htmlLicenseDialog = new HTMLDialog(stage, getProperty("License"), "ippy_license.html");
						dialogs.add(htmlLicenseDialog);
					}
				htmlLicenseDialog.show();
			}
		
		public void showPipelineDialog()
			{
				// The first call hands pipelineList to the new dialog. Later calls reload it
				// before showing, so stages added while it was hidden appear.
				if (pipelineDialog == null)
					{
						pipelineDialog = new PipelineDialog(stage, getProperty("PipelineThumbnails"), pipelineList, thumbnailMaxHeight);
						dialogs.add(pipelineDialog);
					}
				else
					{
						pipelineDialog.reLoadPipeline();
					}				
				pipelineDialog.show();
			}
		
		public void show2DViewerDialog()
			{
				// There is nothing to show without a working image. The first call creates the
				// viewer with the current image, and later calls reload it with workingImage
				// before showing.
				if (workingImage == null)
					{
						return;
					}
				if (viewer2D == null)
					{
						viewer2D = new Viewer2D(stage, "2D Viewer", workingImage);
						dialogs.add(viewer2D);
					}
				else
					{
						viewer2D.reLoadImage(workingImage);
					}
				viewer2D.show();
			}
		
		public void close2DViewerDialog()
			{
				// Hides the viewer window and keeps the object for reuse. Exceptions while hiding
				// are ignored.
				if (viewer2D != null)
					{
						try
							{
								viewer2D.getWindow().hide();
							}
						catch (Exception e) {}
					}
			}
		
		public void show3DViewerDialog()
			{
				if (workingImage == null)
					{
						return;
					}
				if (viewer3D == null)
					{
						// Unlike the 2D viewer, it is created without the main stage as owner, and
						// it receives propsRB for its own text.
						viewer3D = new Viewer3D(getProperty("3DViewer"), workingImage, propsRB);
						dialogs.add(viewer3D);
					}
				else
					{
						viewer3D.reLoadImage(workingImage);
					}
				viewer3D.show();
			}
		
		public void close3DViewerDialog()
			{
				if (viewer3D != null)
					{
						try
							{
								viewer3D.getWindow().hide();
							}
						catch (Exception e) {}
					}
			}
		
		private void addSceneListeners()
			{
				/*
				 * Add scene listeners: If the scene dimensions change, 
				 * call method to scale the image view 
				 */			
				scene.widthProperty().addListener(new ChangeListener<Number>() 
					{
							@Override
							public void changed(
									ObservableValue<? extends Number> observableValue, 
									Number oldSceneWidth, Number newSceneWidth) 
								{
									// Only the scene size is watched, not displayPane's own size.
									// On each change the view is refitted to the pane's current
									// width and height.
									scaleImageView(imageView, displayPane);
								}
					});
				
				scene.heightProperty().addListener(new ChangeListener<Number>() 
					{
							@Override
							public void changed(
									ObservableValue<? extends Number> observableValue, 
									Number oldSceneHeight, Number newSceneHeight) 
								{
									scaleImageView(imageView, displayPane);
								}
					});
				
				/*
				 *  Close all child windows when a close request is issued for this stage. 
				 */
				scene.getWindow().addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, 
						new EventHandler<WindowEvent>() 
						{
							@Override
							public void handle(WindowEvent window) 
								{
									// JavaFX's implicit exit ends the application only after the
									// last window closes. Hiding every registered dialog here lets
									// closing the main window end the program.
									closeAllChildrenApplications();
								}
						});
			}
		
		private void extractPreferences()
			{
				// Reads IPPy.properties relative to the working directory. getBundleProperties
				// returns an empty set on any failure, so preferences is never null.
				preferences = getBundleProperties("IPPy.properties");
				if (!preferences.stringPropertyNames().isEmpty()) 
					return;
			}
		
		  public static Properties getBundleProperties(String fileName)
			  {
			      Properties props = new Properties(); 
			      try (FileInputStream fis = new FileInputStream(fileName))
			      	{
			          // The file is parsed as a PropertyResourceBundle and each key is copied into
			          // a plain Properties. A missing or unreadable file is swallowed, and the
			          // result is empty.
			          PropertyResourceBundle rb = new PropertyResourceBundle(fis);
			          rb.keySet().stream().forEach(k -> props.put(k, rb.getString(k)));
			      	} 
			      catch (Exception e) 
			      	{
				      }
			      return props;
			  }
		  
		private void extractResourceBundle(String... args) 
			{
				/*
				 * Get values for baseName, language and region
				 * From the method arg String... args 
				 * Process for: none, one, two or three args
				 */
				if (args.length == 1)
					{
							// One argument changes only the bundle name. Language and region keep
							// their current values, which are null unless set earlier.
							resourceBundleName = args[0];
					}
				else if (args.length == 2)
					{
							resourceBundleName = args[0];
							language = 	args[1];
					}
				else if (args.length >= 3)
				{
						// Arguments past the third are ignored.
						resourceBundleName = args[0];
						language = 	args[1];
						region = args[2];
				}
				else 
					{
						/*
						 * Default resourceBundleName; language and region
						 * fall back to the default Locale below.
						 */
						resourceBundleName = "IPPY"; 
					}			
				/*
				 *  Set Locale from language and region, then load the properties resource bundle.
				 */

				if (language != null && 
						language.length() > 0 && 
						region != null && 
						region.length() > 0)
				{
					// Locale.Builder checks the subtags and throws IllformedLocaleException for a
					// malformed language or region.
					locale = new Locale.Builder().setLanguage(language).setRegion(region).build();
				}
				else if (language != null && 
						language.length() > 0)
				{
					locale = new Locale.Builder().setLanguage(language).build();
				}
				else // default
				{
					// init reaches this branch: with no language given, the JVM default locale is
					// used.
					locale = Locale.getDefault();
				}			
				
				// The resource name joins the base name and Locale.toString with an underscore.
				// IPPY with en_US gives /IPPY_en_US.properties, and a language-only locale fr
				// gives /IPPY_fr.properties. There is no fallback to a less specific file.
				try (InputStream is = this.getClass().getResourceAsStream("/" + resourceBundleName + "_" + locale + ".properties"))
					{		
						// propsRB is assigned before load. If the resource is missing, load(null)
						// throws, the trace is printed, and propsRB stays an empty Properties, so
						// every getProperty call returns "?key?". Properties.load reads the stream
						// as ISO 8859-1.
						propsRB = new Properties();
						propsRB.load(is);
						if (propsRB == null)
							{
								System.out.println("extractResourceBundle propsRB == null ");
							}
					} 
				catch (Exception ex) 
					{
						ex.printStackTrace();
					}
			}		
		
		public String getProperty(String key)
			{
				// Never returns null. A null key gives "?", and a key missing from the bundle,
				// such as "Solarize", gives "?Solarize?", which shows the gap in the interface.
				if (key == null)
					{
						return "?";
					}
				if (propsRB == null)
					{
						return "?" + key + "?";
					}
				return propsRB.getProperty(key, "?" + key + "?"); 
			}
		
		public String getFilterLongName(FilterEnum fe)
			{
				// Each stage's tooltip reuses its filter button's tooltip text, except SRC, which
				// uses "Source". A constant not listed falls out of the switch to the GetSource
				// text.
				switch (fe)
				{
					case SRC: return getProperty("Source");
					case NEG: return getProperty("NegativeTT");
					case GRY: return getProperty("GrayScaleTT");
					case SMO: return getProperty("SmoothTT");
					case SMG: return getProperty("SmoothGaussTT");
					case KWH: return getProperty("KuwaharaTT");
					case SMC: return getProperty("ConservativeSmoothingTT");
					case SHP: return getProperty("SharpTT");
					case SHI: return getProperty("SharpITT");
					case ARM: return getProperty("ArtifactsRemovalTT");
					case HEM: return getProperty("HeatMapTT");
					case SOL: return getProperty("SolarizeTT");
					case CED: return getProperty("CannyEdgeDetectorTT");
					case BLT: return getProperty("BradleyLocalThresholdTT");
					case PMD: return getProperty("PeronaMalikAnisotropicDiffusionTT");	
					case NRM: return getProperty("ImageNormalizationTT");	
					case SED: return getProperty("SobelEdgeDetectorTT");	
					case SCE: return getProperty("SobelCompassEdgeDetectorTT");	
					case SCD: return getProperty("SusanCornersDetectorTT");	
					case HCD: return getProperty("HarrisCornersDetectorTT");	
					case FFT: return getProperty("FFTTT");	
					case IFT: return getProperty("IFTTT");	
					case FRQ: return getProperty("FrequencyFilterTT");							
					case BLB: return getProperty("BlobsFilteringTT");				
					case DLT: return getProperty("DilatationTT");	
					case SAG: return getProperty("StereoAnaglyphTT");	
				}
				return getProperty("GetSource");
			}
		
		private void closeAllChildrenApplications()
			{
				// Only dialogs created through the show methods are in this list. Their windows
				// are hidden, not removed, and a dialog whose window is null is skipped.
				for (DialogInterface dialogInterface : dialogs)
					{
						Window window = dialogInterface.getWindow();
						if (window != null)
							window.hide();
					}
			}
		
		@Override
		public void stop() throws Exception 
			{
			}
	}
