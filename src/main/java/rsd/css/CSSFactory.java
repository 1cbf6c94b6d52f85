package rsd.css;

/**
 * Singleton factory of the inline JavaFX CSS styles that the program sets on its labels and
 * panes.
 */
public class CSSFactory {

    private static final CSSFactory instance = new CSSFactory();

    private CSSFactory() {
    }

    public static CSSFactory getInstance() {
        return instance;
    }

    /**
     * Underlined text, used for the filter category labels.
     */
    public String getUnderline() {
        return "-fx-underline: true;";
    }

    /**
     * A thin black border.
     */
    public String getBlackBorder() {
        return "-fx-border-color: #000000; -fx-border-width: 1;";
    }

    /**
     * A sunken (inset) border: dark on the top and left edges, light on the bottom and right.
     */
    public String getSunkenBorder() {
        return "-fx-border-color: #808080 #FFFFFF #FFFFFF #808080; -fx-border-width: 2;";
    }
}
