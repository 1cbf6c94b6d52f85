/*
 * Builds the small JavaFX labels that name each filter stage. The getSourceFilterLabel overload
 * that takes a FilterEnum picks a builder by code. Each builder makes a new Label with the code as
 * text, sizes it through setPrefs and gives it one inline style. SRC, NEG, GRY and HEM get a black
 * border, and NEG, GRY and HEM also get their own colours; the rest share a plain #555555 border.
 * The factory keeps no mutable state. A JavaFX node can sit in only one parent, so handing out a
 * new label on every call lets the same code appear in several places at once.
 */
package rsd.ippy;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.text.TextAlignment;

public class FilterLabelFactory {

    /**
     * Preferred height in pixels for every label, applied in setPrefs; the width there is fixed at
     * 40.
     */
    public final static int PREFERRED_HEIGHT = 26;
    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private final static FilterLabelFactory instance = new FilterLabelFactory();

    private FilterLabelFactory() {
    }

    /**
     * Returns the shared instance; it holds no mutable fields, so all callers share the same
     * stateless builders.
     */
    public static FilterLabelFactory getInstance() {
        return instance;
    }

    /**
     * FLH and FLV have no case and fall to default, so they get the SRC label's look with their
     * own code. A null argument throws NullPointerException at the switch.
     */
    public Label getSourceFilterLabel(FilterEnum fe) {
        switch (fe) {
            case SRC:
                return getSourceFilterLabel();
            case NEG:
                return getNegativeFilterLabel();
            case GRY:
                return getGrayScaleFilterLabel();
            case SMO:
                return getSmoothingFilterLabel();
            case SMG:
                return getSmoothingGaussianFilterLabel();
            case KWH:
                return getKuwaharaFilterLabel();
            case SMC:
                return getConservativeSmoothingFilterLabel();
            case SHP:
                return getSharpeningFilterLabel();
            case SHI:
                return getSharpeningIntenseFilterLabel();
            case ARM:
                return getArtifactsRemovalFilterLabel();
            case HEM:
                return getHeatMapFilterLabel();
            case SOL:
                return getSolarizeFilterLabel();
            case CED:
                return getCannyEdgeDetectorLabel();
            case BLT:
                return getBradleyLocalThresholdFilterLabel();
            case SVT:
                return getSauvolaThresholdFilterLabel();
            case PMD:
                return getPeronaMalikAnisotropicDiffusionLabel();
            case NRM:
                return getImageNormalizationLabel();
            case SED:
                return getSobelEdgeDetectorFilterLabel();
            case SCE:
                return getSobelCompassEdgeDetectorFilterLabel();
            case SCD:
                return getSusanCornersDetectorFilterLabel();
            case HCD:
                return getHarrisCornersDetectorLabel();
            case FFT:
                return getFFTFilterLabel();
            case IFT:
                return getIFTFilterLabel();
            case FRQ:
                return getFRQFilterLabel();
            case BLB:
                return getBlobsFilteringLabel();
            case DLT:
                return getDilatationLabel();
            case SAG:
                return getStereoAnaglyphLabel();
            // Reuses the SRC builder and then overwrites only the text, so these labels keep the
            // SRC black-border look; any other constant without a case would take this branch too.
            default:
                Label label = getSourceFilterLabel();
                label.setText(fe.name());
                return label;
        }
    }

    /**
     * Shared by the SRC case and the default branch: a black border with the default fill and text
     * colour.
     */
    public Label getSourceFilterLabel() {
        Label label = new Label("SRC");
        label.setStyle("-fx-border-color: #000000;");
        setPrefs(label);
        return label;
    }

    public Label getNegativeFilterLabel() {
        Label label = new Label("NEG");
        // setPrefs sets only size and alignment properties, not the style, so calling it before
        // setStyle here or after it as in the SRC builder gives the same label.
        setPrefs(label);
        // setStyle replaces the whole inline style, so border, text colour and fill must go in one
        // string; a later setStyle call would drop the border.
        label.setStyle("-fx-border-color: #000000;"
                + "-fx-text-fill: rgba(255,255,255,1);"
                + "-fx-background-color: black;"
        );
        return label;
    }

    public Label getGrayScaleFilterLabel() {
        Label label = new Label("GRY");
        setPrefs(label);
        // Black text on a light grey fill, under the same black border.
        label.setStyle("-fx-border-color: #000000;"
                + "-fx-text-fill: rgba(0,0,0,1);"
                + "-fx-background-color: #DDDDDD;"
        );
        return label;
    }

    public Label getHeatMapFilterLabel() {
        Label label = new Label("HEM");
        setPrefs(label);
        // Red text on a light blue fill, under the same black border.
        label.setStyle("-fx-border-color: #000000;"
                + "-fx-text-fill: rgba(255,0,0,1);"
                + "-fx-background-color: rgba(140,200,243,1);"
        );
        return label;
    }

    /**
     * This builder and all the ones below differ only in their text; each sets just a #555555
     * border, so text and fill keep the default label look.
     */
    public Label getSolarizeFilterLabel() {
        Label label = new Label("SOL");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSmoothingFilterLabel() {
        Label label = new Label("SMO");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSmoothingGaussianFilterLabel() {
        Label label = new Label("SMG");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getConservativeSmoothingFilterLabel() {
        Label label = new Label("SMC");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getKuwaharaFilterLabel() {
        Label label = new Label("KWH");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSharpeningFilterLabel() {
        Label label = new Label("SHP");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSharpeningIntenseFilterLabel() {
        Label label = new Label("SHI");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getFFTFilterLabel() {
        Label label = new Label("FFT");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getIFTFilterLabel() {
        Label label = new Label("IFT");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getFRQFilterLabel() {
        Label label = new Label("FRQ");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getArtifactsRemovalFilterLabel() {
        Label label = new Label("ARM");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getCannyEdgeDetectorLabel() {
        Label label = new Label("CED");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getBradleyLocalThresholdFilterLabel() {
        Label label = new Label("BLT");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSauvolaThresholdFilterLabel() {
        Label label = new Label("SVT");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getPeronaMalikAnisotropicDiffusionLabel() {
        Label label = new Label("PMD");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getImageNormalizationLabel() {
        Label label = new Label("NRM");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSobelEdgeDetectorFilterLabel() {
        Label label = new Label("SED");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSobelCompassEdgeDetectorFilterLabel() {
        Label label = new Label("SCE");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getSusanCornersDetectorFilterLabel() {
        Label label = new Label("SCD");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getHarrisCornersDetectorLabel() {
        Label label = new Label("HCD");
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    public Label getBlobsFilteringLabel() {
        // The text comes from the constant's name, so it always matches the code the switch used
        // to pick this builder.
        Label label = new Label(FilterEnum.BLB.name());
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }
    
    public Label getDilatationLabel() {
        Label label = new Label(FilterEnum.DLT.name());
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }
    
    public Label getStereoAnaglyphLabel() {
        Label label = new Label(FilterEnum.SAG.name());
        setPrefs(label);
        label.setStyle("-fx-border-color: #555555;");
        return label;
    }

    /**
     * Sets only the preferred size, 40 by PREFERRED_HEIGHT, so a parent layout may still stretch
     * or shrink the label. setAlignment centres the content inside the label's box, and
     * setTextAlignment centres the lines if the text wraps.
     */
    private void setPrefs(Label label) {
        label.setPrefHeight(PREFERRED_HEIGHT);
        label.setPrefWidth(40);
        label.setTextAlignment(TextAlignment.CENTER);
        label.setAlignment(Pos.CENTER);
    }
}
