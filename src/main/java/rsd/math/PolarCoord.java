package rsd.math;

/**
 * This class represents a coordinate measured from
 * a pointer (or infinite pole) like a clock or compass.
 */
public class PolarCoord {

    // the length from the center of the clock
    // Can't be negative
    private double len;

    // the angle in radians to get to the coordinate
    private double angle;

    /**
     * Zero vector.
     */
    public PolarCoord() {
        len = 0.0;
        angle = 0.0;
    }

    /**
     * Construct vector.
     * @param len the magnitude
     * @param angle coordinate in radians
     */
    public PolarCoord(double len, double angle) {
        // A negative length is stored as its magnitude: length -2 at angle 0 gives (2, 0), not
        // (-2, 0).
        this.len = Math.abs(len);

        // reduce angles above 2PI radians
        if (angle > 2 * Math.PI) {
            this.angle = angle % (2 * Math.PI);
        } else {
            this.angle = angle;
        }
    }

    /**
     * Return cartesian coordinate (x,y)
     * of the polar coordinate.
     */
    public PointDouble toCartesianCoord() {
        // calculate the x coordinate
        double x = len * Math.cos(angle);
        // calculate the y coordinate
        double y = len * Math.sin(angle);
        // Length 2 at angle PI/2 gives roughly (0, 2); cos and sin accept any angle.
        return new PointDouble(x, y);
    }
}
