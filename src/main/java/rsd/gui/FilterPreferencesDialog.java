/*
 * Builds a fixed-size JavaFX window whose tab pane holds one settings tab for each of five image
 * filters: HEM, KWH, CED, BLT and FRQ. Each tab loads its filter's values as strings from the map
 * that FilterPreferences.getMap returns for that filter, and shows them in a check box or in
 * pattern-restricted text fields. Reset reads the matching "...Default" entries, and Apply writes
 * the field text back into that same map object. The constructor runs init, which builds
 * everything. After that, show() displays the window and selectFilterTab switches the visible tab;
 * tab and button captions come from propsRB through getProperty.
 */
package rsd.gui;

import java.util.Map;
import java.util.Properties;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import rsd.ippy.FilterEnum;
import rsd.ippy.FilterLabelFactory;
import rsd.ippy.FilterPreferences;

/**
 * Acts as the dialog through show() and getStage() rather than through the Application lifecycle:
 * start, stop and handle(WindowEvent) have empty bodies.
 */
public class FilterPreferencesDialog extends Application implements EventHandler<WindowEvent>, DialogInterface {

	/**
	 * May be null; show() checks it before touching it.
	 */
	private Stage parentStage;
	private Stage stage;
	private Scene scene;

	/**
	 * The tab pane and the five tabs are kept as fields so that selectFilterTab can select a tab
	 * by reference after init has run.
	 */
	TabPane tabPane;
	Tab tabHeatMap;
	Tab tabKuwahara;

	Tab tabBradleyLocalThreshold;
	Tab tabCannyEdgeDetector;
	Tab tabFrequencyFilter;

	private Properties preferences;
	/**
	 * Supplies the tab titles, the long filter names (keys ending in "TT") and the Reset/Apply
	 * captions through getProperty; preferences is read only by getPreference.
	 */
	private Properties propsRB;

	private String title;

	FilterLabelFactory filterLabelFactory = FilterLabelFactory.getInstance();
	/**
	 * Apply handlers write straight into the maps obtained from this instance; this class makes no
	 * separate save call.
	 */
	FilterPreferences filterPreferences = FilterPreferences.getInstance();

	public FilterPreferencesDialog(Stage parentStage, String title, Properties preferences, Properties propsRB) {
		this.parentStage = parentStage;
		this.title = title;
		this.preferences = preferences;
		this.propsRB = propsRB;
		
		// Any exception from init is discarded, so stage, tabPane and scene stay null if building
		// fails. show, selectFilterTab, getWindow and isShowing all rely on init having finished.
		try {init();} catch (Exception e) {}
	}

	//here is where the UI for this dialog is made.
	public void init() throws Exception {

		// JavaFX requires a Stage to be created on the FX application thread, so the constructor
		// must be called there.
		stage = new Stage();
		stage.setTitle(title);

		tabPane = new TabPane();
		// Tabs cannot be closed, so every tab field stays attached to the pane and stays
		// selectable.
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

		// build tabs for each tab-able filter
		tabHeatMap = buildTabHeatMap();
		tabKuwahara = buildTabKuwahara();
		tabCannyEdgeDetector = buildTabCannyEdgeDetector();
		tabBradleyLocalThreshold = buildTabBradleyLocalThreshold();
		tabFrequencyFilter = buildTabFrequencyFilter();

		// Insertion order fixes tab indexes; index 0 is the heat map tab, which the default branch
		// in selectFilterTab falls back to.
		tabPane.getTabs().addAll(tabHeatMap, tabKuwahara, tabCannyEdgeDetector, tabBradleyLocalThreshold, tabFrequencyFilter);

		scene = new Scene(tabPane, 450, 350);
		stage.setScene(scene);

		// With resizing off, the 450x350 scene above sets the window size for good.
		stage.setResizable(false);
	}

	private Tab buildTabHeatMap() {
		Tab tab = new Tab();

		// A key missing from propsRB shows as "?HeatMap?", and a null propsRB gives "??HeatMap??"
		// (see getProperty).
		tab.setText(getProperty("HeatMap"));

		BorderPane bp = new BorderPane();
		bp.setPadding(new Insets(10));

		VBox vBox = new VBox(10);

		CheckBox invertCheckBox = new CheckBox("invert:");
		
		
		// If there is no map for HEM, the check box stays unselected and both buttons do nothing.
		Map<String, String> map = filterPreferences.getMap(FilterEnum.HEM);
		// load current values
		if (map != null) {
			try {
				// Only the exact string "true" selects the box; "TRUE" or "yes" leave it clear. A
				// missing "invert" entry makes get return null, and the equals call then throws,
				// so the catch below clears the box.
				if (map.get("invert").equals("true")) {
					invertCheckBox.setSelected(true);
				} else {
					invertCheckBox.setSelected(false);
				}

			} catch (Exception ex) {
				invertCheckBox.setSelected(false);
			}
			
		}

		Label labelAcronym = filterLabelFactory.getSourceFilterLabel(FilterEnum.HEM);
		Label labelLongName = new Label(getProperty("HeatMapTT"));
		vBox.getChildren().addAll(createHBoxTuple(labelAcronym, labelLongName));
		
		vBox.getChildren().add(invertCheckBox);

		Button btnReset = new Button(getProperty("Reset"));
		Button btnApply = new Button(getProperty("Apply"));
		HBox actionPane = new HBox(10);
		actionPane.setPadding(new Insets(0, 0, 0, 10));
		actionPane.getChildren().addAll(btnReset, btnApply);

		vBox.getChildren().add(actionPane);
		bp.setCenter(vBox);
		tab.setContent(bp);

		// Unlike the other tabs, Reset here changes only the check box; the map keeps its old
		// "invert" value until Apply is pressed.
		btnReset.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				if (map != null) {
					try {
						if (map.get("invertDefault").equals("true")) {
							invertCheckBox.setSelected(true);
						} else {
							invertCheckBox.setSelected(false);
						}

					} catch (Exception e) {
					}
					
				}
			}
		});

		btnApply.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					// Boolean.toString yields "true" or "false", the exact form that the load
					// check above compares against.
					map.put("invert", Boolean.toString(invertCheckBox.isSelected()));
				}
			}
		});

		return tab;
	}

	private Tab buildTabKuwahara() {

		Tab tab = new Tab();

		tab.setText(getProperty("Kuwahara"));

		BorderPane bp = new BorderPane();
		VBox vBox = new VBox(5);

		// This fallback is shown only when the load step below throws; it is never written into
		// the map.
		int windowSize = 41;

		Label windowSizeLabel = new Label("Window Size:");

		TextField windowSizeTF = new TextField();
		// String.matches tests the whole text, so the field accepts 0 to 4 digits. For example,
		// "41" passes and "12345" is rejected. The empty string also passes, so Apply can store
		// "".
		setTextFieldRegex(windowSizeTF, 3, "\\d{0,4}?");

		Map<String, String> map = filterPreferences.getMap(FilterEnum.KWH);

		// load current values
		if (map != null) {
			try {
				// The regex listener is already installed at this point. A stored value that
				// breaks the pattern, such as "12345", is reverted to the previous empty text.
				windowSizeTF.setText(map.get("windowSize"));
			} catch (Exception ex) {
				windowSizeTF.setText(Integer.toString(windowSize));
			}
		}

		Label labelAcronym = filterLabelFactory.getSourceFilterLabel(FilterEnum.KWH);
		Label labelLongName = new Label(getProperty("KuwaharaTT"));
		vBox.getChildren().addAll(createHBoxTuple(labelAcronym, labelLongName));

		vBox.getChildren().add(createHBoxRegionSpacedPair(windowSizeLabel, windowSizeTF));

		Button btnReset = new Button(getProperty("Reset"));
		Button btnApply = new Button(getProperty("Apply"));
		HBox actionPane = new HBox(10);
		actionPane.setPadding(new Insets(0, 0, 0, 10));
		actionPane.getChildren().addAll(btnReset, btnApply);

		vBox.getChildren().add(actionPane);
		bp.setCenter(vBox);
		tab.setContent(bp);

		// Reset writes the default into the map at once and then shows it, so no Apply is needed
		// afterwards.
		btnReset.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					try {
						String defaultValue = map.get("windowSizeDefault");
						map.put("windowSize", defaultValue);
						windowSizeTF.setText(defaultValue);
					} catch (Exception e) {
					}
				}
			}
		});

		btnApply.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					// The raw text is stored without numeric parsing, so an empty field is saved
					// as "".
					map.put("windowSize", windowSizeTF.getText());
				}
			}
		});

		return tab;
	}

	private Tab buildTabCannyEdgeDetector() {

		Tab tab = new Tab();

		tab.setText(getProperty("CannyEdgeDetector"));

		BorderPane bp = new BorderPane();
		VBox vBox = new VBox(5);

		// Fallback values shown only if loading the matching key throws.
		double sigma = 1.4;
		int size = 1;
		int lowThreshold = 20;
		int highThreshold = 40;

		Label sigmaLabel = new Label("sigma: ");
		Label sizeLabel = new Label("size: ");
		Label lowThresholdLabel = new Label("Low Threshold:");
		Label highThresholdLabel = new Label("High Threshold:");

		TextField sigmaTF = new TextField();
		TextField sizeTF = new TextField();
		TextField lowThresholdTF = new TextField();
		TextField highThresholdTF = new TextField();

		// Sigma allows up to three digits, then an optional point and up to three decimals. "1.4"
		// passes, "1.4567" is rejected, and "." alone passes.
		setTextFieldRegex(sigmaTF, 7, "\\d{0,3}([\\.]\\d{0,3})?");
		setTextFieldRegex(sizeTF, 4, "\\d{0,4}?");
		// Thresholds are limited to 0–3 digits, so the largest accepted value is 999.
		setTextFieldRegex(lowThresholdTF, 4, "\\d{0,3}?");
		setTextFieldRegex(highThresholdTF, 4, "\\d{0,3}?");

		Map<String, String> map = filterPreferences.getMap(FilterEnum.CED);

		// load current values
		if (map != null) {
			// Each field loads in its own try block, so a failure on one key does not stop the
			// rest from loading.
			try {
				sigmaTF.setText(map.get("sigma"));
			} catch (Exception ex) {
				sigmaTF.setText(Double.toString(sigma));
			}
			try {
				sizeTF.setText(map.get("size"));
			} catch (Exception ex) {
				sizeTF.setText(Integer.toString(size));
			}
			try {
				lowThresholdTF.setText(map.get("lowThreshold"));
			} catch (Exception ex) {
				lowThresholdTF.setText(Integer.toString(lowThreshold));
			}
			try {
				highThresholdTF.setText(map.get("highThreshold"));
			} catch (Exception ex) {
				highThresholdTF.setText(Integer.toString(highThreshold));
			}
		}

		Label labelAcronym = filterLabelFactory.getSourceFilterLabel(FilterEnum.CED);
		Label labelLongName = new Label(getProperty("CannyEdgeDetectorTT"));
		vBox.getChildren().addAll(createHBoxTuple(labelAcronym, labelLongName));

		vBox.getChildren().add(createHBoxRegionSpacedPair(sigmaLabel, sigmaTF));
		vBox.getChildren().add(createHBoxRegionSpacedPair(sizeLabel, sizeTF));
		vBox.getChildren().add(createHBoxRegionSpacedPair(lowThresholdLabel, lowThresholdTF));
		vBox.getChildren().add(createHBoxRegionSpacedPair(highThresholdLabel, highThresholdTF));

		Button btnReset = new Button(getProperty("Reset"));
		Button btnApply = new Button(getProperty("Apply"));
		HBox actionPane = new HBox(10);
		actionPane.setPadding(new Insets(0, 0, 0, 10));
		actionPane.getChildren().addAll(btnReset, btnApply);

		vBox.getChildren().add(actionPane);
		bp.setCenter(vBox);
		tab.setContent(bp);

		btnReset.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {

					// Each default is reset on its own, so a missing "...Default" entry affects
					// only its own field.
					try {
						String defaultValue = map.get("sigmaDefault");
						map.put("sigma", defaultValue);
						sigmaTF.setText(defaultValue);
					} catch (Exception e) {

					}

					try {
						String defaultValue = map.get("sizeDefault");
						map.put("size", defaultValue);
						sizeTF.setText(defaultValue);
					} catch (Exception e) {

					}
					try {
						String defaultValue = map.get("lowThresholdDefault");
						map.put("lowThreshold", defaultValue);
						lowThresholdTF.setText(defaultValue);
					} catch (Exception e) {

					}

					try {
						String defaultValue = map.get("highThresholdDefault");
						map.put("highThreshold", defaultValue);
						highThresholdTF.setText(defaultValue);
					} catch (Exception e) {

					}

				}
			}
		});

		btnApply.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					// All four fields are written as typed; the low and high thresholds are not
					// compared with each other here.
					map.put("sigma", sigmaTF.getText());
					map.put("size", sizeTF.getText());
					map.put("lowThreshold", lowThresholdTF.getText());
					map.put("highThreshold", highThresholdTF.getText());
				}
			}
		});
		return tab;
	}

	private Tab buildTabBradleyLocalThreshold() {

		Tab tab = new Tab();

		tab.setText(getProperty("BradleyLocalThreshold"));

		BorderPane bp = new BorderPane();
		VBox vBox = new VBox(5);

		int windowSize = 41;
		// 0.15F prints as "0.15" via Float.toString when used as the fallback text.
		float pixelBrightnessDifferenceLimit = 0.15F;

		Label windowSizeLabel = new Label("Window Size:");
		Label pixelBrightnessDiffLabel = new Label("Pixel Brightness Diff Lim:");

		TextField windowSizeTF = new TextField();
		TextField pixelBrightnessDiffTF = new TextField();

		// The window size here accepts up to 7 digits, while the Kuwahara tab accepts 4.
		setTextFieldRegex(windowSizeTF, 4, "\\d{0,7}?");
		// Same decimal pattern as sigma; for example, "0.15" passes and "0.1234" is rejected.
		setTextFieldRegex(pixelBrightnessDiffTF, 7, "\\d{0,3}([\\.]\\d{0,3})?");

		Map<String, String> map = filterPreferences.getMap(FilterEnum.BLT);

		// load current values
		if (map != null) {
			try {
				windowSizeTF.setText(map.get("windowSize"));
			} catch (Exception ex) {
				windowSizeTF.setText(Integer.toString(windowSize));
			}
			try {
				pixelBrightnessDiffTF.setText(map.get("pixelBrightnessDifferenceLimit"));
			} catch (Exception ex) {
				pixelBrightnessDiffTF.setText(Float.toString(pixelBrightnessDifferenceLimit));
			}
		}

		Label labelAcronym = filterLabelFactory.getSourceFilterLabel(FilterEnum.BLT);
		Label labelLongName = new Label(getProperty("BradleyLocalThresholdTT"));
		vBox.getChildren().addAll(createHBoxTuple(labelAcronym, labelLongName));

		vBox.getChildren().add(createHBoxRegionSpacedPair(windowSizeLabel, windowSizeTF));
		vBox.getChildren().add(createHBoxRegionSpacedPair(pixelBrightnessDiffLabel, pixelBrightnessDiffTF));

		Button btnReset = new Button(getProperty("Reset"));
		Button btnApply = new Button(getProperty("Apply"));
		HBox actionPane = new HBox(10);
		actionPane.setPadding(new Insets(0, 0, 0, 10));
		actionPane.getChildren().addAll(btnReset, btnApply);

		vBox.getChildren().add(actionPane);
		bp.setCenter(vBox);
		tab.setContent(bp);

		btnReset.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					try {

						String defaultValue = map.get("windowSizeDefault");
						map.put("windowSize", defaultValue);
						windowSizeTF.setText(defaultValue);
					} catch (Exception e) {

					}

					try {
						String defaultValue = map.get("pixelBrightnessDifferenceLimitDefault");
						map.put("pixelBrightnessDifferenceLimit", defaultValue);
						pixelBrightnessDiffTF.setText(defaultValue);
					} catch (Exception e) {
					}
				}
			}
		});

		btnApply.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					map.put("windowSize", windowSizeTF.getText());
					map.put("pixelBrightnessDifferenceLimit", pixelBrightnessDiffTF.getText());
				}
			}
		});
		return tab;
	}

	private Tab buildTabFrequencyFilter() {

		Tab tab = new Tab();

		tab.setText(getProperty("FrequencyFilter"));

		BorderPane bp = new BorderPane();
		VBox vBox = new VBox(5);

		// Fallback range shown only if loading "low" or "high" throws.
		int low = 0;
		int high = 1024;

		Label lowLabel = new Label("low:");
		Label highLabel = new Label("high:");

		TextField lowTF = new TextField();
		TextField highTF = new TextField();

		// Up to 7 digits, so the largest accepted text is "9999999", which still fits in an int.
		setTextFieldRegex(lowTF, 7, "\\d{0,7}?");
		setTextFieldRegex(highTF, 7, "\\d{0,7}?");

		Map<String, String> map = filterPreferences.getMap(FilterEnum.FRQ);

		// load current values
		if (map != null) {
			try {
				lowTF.setText(map.get("low"));
			} catch (Exception ex) {
				lowTF.setText(Integer.toString(low));
			}
			try {
				highTF.setText(map.get("high"));
			} catch (Exception ex) {
				highTF.setText(Integer.toString(high));
			}
		}
		Label labelAcronym = filterLabelFactory.getSourceFilterLabel(FilterEnum.FRQ);
		Label labelLongName = new Label(getProperty("FrequencyFilterTT"));
		vBox.getChildren().addAll(createHBoxTuple(labelAcronym, labelLongName));
		vBox.getChildren().add(createHBoxRegionSpacedPair(lowLabel, lowTF));
		vBox.getChildren().add(createHBoxRegionSpacedPair(highLabel, highTF));

		Button btnReset = new Button(getProperty("Reset"));
		Button btnApply = new Button(getProperty("Apply"));
		HBox actionPane = new HBox(10);
		actionPane.setPadding(new Insets(0, 0, 0, 10));
		actionPane.getChildren().addAll(btnReset, btnApply);

		vBox.getChildren().add(actionPane);
		bp.setCenter(vBox);
		tab.setContent(bp);

		btnReset.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					try {
						String defaultValue = map.get("lowDefault");
						map.put("low", defaultValue);
						lowTF.setText(defaultValue);
					} catch (Exception e) {
					}

					try {
						String defaultValue = map.get("highDefault");
						map.put("high", defaultValue);
						highTF.setText(defaultValue);
					} catch (Exception e) {
					}
				}
			}
		});

		btnApply.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (map != null) {
					map.put("low", lowTF.getText());
					// The values are stored without checking that low is below high.
					map.put("high", highTF.getText());
				}
			}
		});
		return tab;
	}

	// reject any edit whose text does not match the pattern
	private void setTextFieldRegex(TextField tf, final int numCols, final String regexStr) {

		tf.setPrefColumnCount(numCols);

		tf.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.matches(regexStr)) {
					tf.setText(oldValue);
				}
			}
		});
	}

	/**
	 * Places any number of nodes in one baseline-aligned row with spacing 5 and padding 10; the
	 * tabs use it for the acronym and long-name header.
	 */
	private HBox createHBoxTuple(Node... node) {
		HBox hBox = new HBox(5);
		hBox.setAlignment(Pos.BASELINE_LEFT);
		hBox.setPadding(new Insets(10));
		hBox.getChildren().addAll(node);
		return hBox;
	}

	/**
	 * The region between the two nodes grows to take all spare width, pushing nodeB to the right
	 * edge. This lines up the text fields of each tab on the right while the labels stay on the
	 * left.
	 */
	private Pane createHBoxRegionSpacedPair(Node nodeA, Node nodeB) {
		HBox hBox = new HBox(5);
		hBox.setAlignment(Pos.BASELINE_LEFT);
		hBox.setPadding(new Insets(10));

		Region region = new Region();

		region.setStyle("-fx-border-color: #000000;" + "-fx-text-fill: rgba(255,0,0,1);" + "-fx-background-color: rgba(140,200,243,1);");

		HBox.setHgrow(region, Priority.ALWAYS);

		hBox.getChildren().addAll(nodeA, region, nodeB);
		return hBox;
	}

	/**
	 * The dialog's own stage is created in init and displayed by show(), so the stage passed in
	 * here is not touched.
	 */
	public void start(Stage stage) {
	}

	public void stop() {
		/* no implementation needed */
	}

	/**
	 * Raises the window above others after showing it, since show() alone may leave it behind its
	 * parent window.
	 */
	public void show() {

		if (parentStage != null) {
			parentStage.getWidth();
			parentStage.getHeight();
		}

		stage.show();
		stage.toFront();
	}

	/**
	 * Each listed constant selects its tab by reference; any other constant selects index 0, the
	 * heat map tab. A null argument makes the switch throw a NullPointerException.
	 */
	public void selectFilterTab(FilterEnum fe) {

		SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();

		switch (fe) {
		case KWH:
			selectionModel.select(tabKuwahara);
			break;
		case HEM:
			selectionModel.select(tabHeatMap);
			break;
		case CED:
			selectionModel.select(tabCannyEdgeDetector);
			break;
		case BLT:
			selectionModel.select(tabBradleyLocalThreshold);
			break;
		case FRQ:
			selectionModel.select(tabFrequencyFilter);
			break;
		default:
			selectionModel.select(0);
			break;
		}
	}

	public Stage getStage() {
		return stage;
	}
	
	@Override
	public void handle(WindowEvent event) {
	}

	@Override
	public Window getWindow() {
		// After init, the scene's window is the same object that getStage returns.
		return scene.getWindow();
	}

	public boolean isShowing() {
		return scene.getWindow().isShowing();
	}

	/**
	 * Three fallbacks mark missing text: a null key gives "?", a null bundle gives "??key??", and
	 * an absent key gives "?key?". For example, getProperty("Reset") with no such entry returns
	 * "?Reset?".
	 */
	public String getProperty(String key) {
		if (key == null) {
			return "?";
		}

		if (propsRB == null) {
			return "??" + key + "??";
		} else {
			return propsRB.getProperty(key, "?" + key + "?");
		}
	}

	/**
	 * Unlike getProperty, a null preferences object and an absent key give the same "?key?" text,
	 * so callers cannot tell the two apart.
	 */
	public String getPreference(String key) {
		if (key == null) {
			return "?";
		} else {
			if (preferences == null) {
				return "?" + key + "?";
			} else {
				return preferences.getProperty(key, "?" + key + "?");
			}
		}
	}
}
