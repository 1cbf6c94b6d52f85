package rsd.math;

/**
 * This class represents a vector of values. The primary purpose of this
 * class is to hold a set of unlabeled values and to provide vector
 * math functions.
 */
public class Vector {

    // set of values held in this vector
    private final double[] data;

    // number of axis for this vector
    public final int length;

    /**
     * Zero vector.
     */
    public Vector(int len) {
        data = new double[len];
        length = len;
    }

    /**
     * Construct vector.
     * @param data the values
     */
    public Vector(double[] data) {
        // The values are copied, so later changes to the caller's array do not affect this vector.
        this.length = data.length;
        this.data = new double[this.length];

        for (int i = 0; i < this.length; i++) {
            this.data[i] = data[i];
        }
    }

    /**
     * Get number of axis for this Vector.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Dot product between this vector and another.
     * @param vect vector we're comparing with
     */
    public double dot(Vector vect) {
        // perform some checks

        // make sure the other i.e. vect vector is
        // the same as this vector
        if (this.length != vect.length) {
            // All binary operations require equal lengths and throw otherwise.
            throw new IllegalArgumentException(
                                               "Vector lengths not equivalent");
        }

        // calculate dot product
        double sum = 0.0;
        for (int i = 0; i < this.length; i++) {
            // For the main data, [1,2,3,4] dot [4,8,2,9] is 4 + 16 + 6 + 36 = 62.
            sum += (this.data[i] * vect.data[i]);
        }

        // produce scalar i.e. a number
        return sum;
    }

    /**
     * Magnitude of this vector. The magnitude is effectively the distance
     * from the origin to this point and is determined by the Pythagorean
     * formula: mag = Math.sqrt(x*x + y*y);
     */
    public double magnitude() {
        // For [1,2,3,4] this is sqrt(30), about 5.477.
        return Math.sqrt(this.dot(this));
    }

    /**
     * Returns the sum of this vector and the given vector.
     */
    public Vector add(Vector vect) {
        // check that the length of both vectors are proper
        if (this.length != vect.length) {
            throw new IllegalArgumentException(
                                               "Vector lengths not equivalent");
        }

        // add, subtract and scale return new vectors and leave this one unchanged.
        Vector v = new Vector(this.length);
        for (int i = 0; i < this.length; i++) {
            v.data[i] = (this.data[i] + vect.data[i]);
        }
        return v;
    }

    /**
     * Returns the vector between this vector and the
     * given vector (labeled the 2nd point).
     * @param vect the 2nd point
     */
    public Vector subtract(Vector vect) {
        // check that the length of both vectors are proper
        if (this.length != vect.length) {
            throw new IllegalArgumentException(
                                               "Vector lengths not equivalent");
        }

        // subtract
        Vector v = new Vector(this.length);
        for (int i = 0; i < this.length; i++) {
            // Computes this minus vect, the vector pointing from vect to this.
            v.data[i] = (this.data[i] - vect.data[i]);
        }
        return v;
    }

    /**
     * Scale this vector by a certain [unit] amount.
     * @param s the scale to use
     */
    public Vector scale(double s) {
        Vector v = new Vector(this.length);
        for (int i = 0; i < this.length; i++) {
            v.data[i] = (this.data[i] * s);
        }
        return v;
    }

    /**
     * Returns the unit vector in the direction of this vector.
     */
    public Vector unitVector() {
        double magnitude = magnitude();
        // Only an exactly zero magnitude is rejected; tiny magnitudes still scale, possibly to
        // very large values.
        if (magnitude == 0) {
            throw new IllegalArgumentException("zero length Vector");
        }
        return this.scale(1.0 / magnitude);
    }

    /**
     * Return the distance to the given point i.e. vector.
     * @param vect the 2nd point
     */
    public double distance(Vector vect) {
        // check that the length of both vectors are proper
        if (this.length != vect.length) {
            throw new IllegalArgumentException(
                                               "Vector lengths not equivalent");
        }
        // Order does not matter here since the magnitude is the same either way.
        Vector between = this.subtract(vect);
        return between.magnitude();
    }

    // Provide a string representation for the vector.
    @Override
    public String toString() {
        // Prints as "[ 1.0, 2.0 ]"; a zero-length vector prints as "[  ]".
        StringBuilder sb = new StringBuilder("[ ");
        for (int i = 0; i < this.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(data[i]);
        }
        sb.append(" ]");
        return sb.toString();
    }

    /**
     * Test method.
     */
    public static void main(String[] args) {
        double[] xdata = new double[] { 1, 2, 3, 4 };
        double[] ydata = new double[] { 4, 8, 2, 9 };

        Vector x = new Vector(xdata);
        Vector y = new Vector(ydata);

        System.out.println("x        =  " + x);
        System.out.println("y        =  " + y);
        System.out.println("x + y    =  " + x.add(y));
        System.out.println("10x      =  " + x.scale(10));
        System.out.println("|x|      =  " + x.magnitude());
        System.out.println("x dot y  =  " + x.dot(y));
        System.out.println("|x - y|  =  " + x.subtract(y).magnitude());
    }
}
