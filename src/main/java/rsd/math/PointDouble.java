package rsd.math;

/**
 * Holder class for xy coordinates using the Double data type.
 */
public class PointDouble {

    // x coordinate
    public double x;

    // y coordinate
    public double y;

    /**
     * Zero coordinate.
     */
    public PointDouble() {
        // Public mutable fields, so callers may change a point after construction.
        x = 0.0;
        y = 0.0;
    }

    /**
     * Construct point with x,y coordinate.
     * @param x coord from the x-axis
     * @param y coord from the y-axis
     */
    public PointDouble(double x, double y) {
        this.x = x;
        this.y = y;
    }

}
