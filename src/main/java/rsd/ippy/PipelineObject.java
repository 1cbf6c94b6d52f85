/*
 * Bundles an ImageView with its Label and filter code, so a stage travels as one object; the
 * fields are set only by the constructor and read through getters.
 */
package rsd.ippy;

import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * Container for imageview and its label
 *
 */
public class PipelineObject {

    private ImageView imageView;
    private Label label;
    private FilterEnum fe;

    public PipelineObject(ImageView imageView, Label label, FilterEnum fe) {
        this.imageView = imageView;
        this.label = label;
        this.fe = fe;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Label getLabel() {
        return label;
    }

    public FilterEnum getFilterEnum() {
        return fe;
    }
}
