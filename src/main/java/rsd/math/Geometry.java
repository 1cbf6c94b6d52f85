package rsd.math;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class contains static methods for manipulating and changing shapes.
 */
public class Geometry {

    /**
     * Center one rectangle shape on another. We assume that the rectangles
     * have the same origin (0.0)
     *
     * @param rect1 rectangle 1
     * @param rect2 rectangle 2
     */
    public static void centerRectangle(Rectangle rect1, Rectangle rect2) {
        // check for null arguments
        if (rect1 == null || rect2 == null) {
            // Either rectangle being null leaves both unchanged.
            return;
        }

        // find width and height difference between rect2 and rect1
        int wDiff = rect1.width - rect2.width;
        int hDiff = rect1.height - rect2.height;

        // Only moves rect2 when rect1 is strictly larger in both width and height; otherwise rect2
        // keeps its location. With rect1 100x50 and rect2 60x30, rect2 is placed at (20, 10).
        if ((wDiff > 0) && (hDiff> 0)) {
            // Integer division rounds toward zero, so an odd difference leaves rect2 one pixel
            // nearer the top-left corner.
            rect2.setLocation(wDiff / 2, hDiff / 2);
        }
    }

    /**
     * Returns the center point of a <code>Shape</code> object.
     *
     * @param shape circle, rectangle, etc object whose center is found
     * @return center point of the bounding rectangle
     */
    public static Point getCenterOfShape(Shape shape) {
        // the point that will eventually be returned
        Point point = new Point();

        // get the bounding rectangle of the shape
        Rectangle2D r2d = shape.getBounds();

        // find the x,y coordinates of the rectangle
        // getBounds gives integer bounds, so the centre is found on the enclosing integer
        // rectangle.
        double x = r2d.getX() + (r2d.getWidth() / 2.0);
        double y = r2d.getY() + (r2d.getHeight() / 2.0);

        // fill out the point
        // The casts truncate toward zero: bounds x=0, width=5 give 2.5, stored as 2.
        point.x = (int) x;
        point.y = (int) y;

        return point;
    }

    /**
     * Translates a shape by a certain X, Y difference.
     *
     * @param neuronShape geometric shape object to be translated
     * @param xDiff X change
     * @param yDiff Y change
     *
     * @return The translated geometric shape.
     */
    public static Shape translateShape(Shape neuronShape, int xDiff, int yDiff) {
        // Construct a new Affine Transform Object
        AffineTransform at = new AffineTransform();

        // Translate by the given offsets
        at.translate(xDiff, yDiff);

        // Create a new shape from it (has to come last)
        return at.createTransformedShape(neuronShape);
    }

    /**
     * Produce a graphical shape that looks like an equillateral triangle
     * at the given coordinate and in the direction supplied.
     *
     * @param p1   pointer-like origin location
     * @param p2   shape goes as far as the p1 to p2 line
     * @param s    the triangle side length
     * @param stop how far along the p1, p2 line to stop
     */
    public static Shape drawTriangleEndOfLine(Point2D p1, Point2D p2,
            double s, double stop) {
        // create a triangle at the origin
        Shape triangle = drawEquillateralTriangle(s);

        // Construct a new Affine Transform Object
        AffineTransform at = new AffineTransform();

        // stop the arrow point where the line we're drawing stops
        // set the origin to the end of the line
        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();

        // calculate the point to translate to
        // Circle centred on p2 with radius stop; the first intersection is the point stop units
        // back from p2 toward p1. With p1 (0,0), p2 (10,0) and stop 3 it is (7,0).
        List<PointDouble> listPD =
            getCircleLineIntersectionPoint(
                                           new PointDouble(x1, y1),
                                           new PointDouble(x2, y2),
                                           new PointDouble(x2, y2), stop);

        // create a new point to store final location
        PointDouble finalPoint = new PointDouble();
        // If p1 equals p2 the line has zero length and the coordinates become NaN.
        finalPoint.x = listPD.get(0).x;
        finalPoint.y = listPD.get(0).y;

        // Translate the where the arrow should appear
        at.translate(finalPoint.x, finalPoint.y);

        // move the second point to the origin
        // ie. set the origin to be the first point
        double x1Translate = -p1.getX();
        double y1Translate = -p1.getY();
        double p2NewX = p2.getX() + x1Translate;
        double p2NewY = p2.getY() + y1Translate;

        // find the angle
        // we can now get the angle with respect to this new origin (x,y to 0,0): -Pi to +Pi
        // atan2 covers the full -PI..PI range, so vertical lines and lines pointing left keep
        // their true direction, unlike getAngleInRadians.
        double atanResult = Math.atan2(p2NewY, p2NewX);

        // rotate the arrow point anticlockwise, we already have the the angle
        // that we need to rotate it by
        at.rotate(atanResult);

        // Create a new shape from it (has to come last)
        return at.createTransformedShape(triangle);
    }


    /**
     * Method to find the intersection points of a circle with a line.
     * 
     * @param pointA  first end point of a line.
     * @param pointB  second end point of a line.
     * @param center  centre of circle.
     * @param radius  radius of circle.
     * @return List contains 0, 1, or 2 PointDouble objects
     *          depending on whether the line is outside
     *          ,tangential to or passing through the circle.
     */
    public static List<PointDouble> getCircleLineIntersectionPoint(
        PointDouble pointA,
        PointDouble pointB,
        PointDouble center,
        double radius) {
        // Solves |A + t(B - A) - C| = radius for t. The line is treated as unbounded, so returned
        // points may lie beyond A or B.
        double baX = pointB.x - pointA.x;
        double baY = pointB.y - pointA.y;
        double caX = center.x - pointA.x;
        double caY = center.y - pointA.y;

        double a = baX * baX + baY * baY;
        double bBy2 = baX * caX + baY * caY;
        double c = caX * caX + caY * caY - radius * radius;

        // a is zero when A equals B; the division then yields NaN and two NaN points are returned.
        double pBy2 = bBy2 / a;
        double q = c / a;

        double disc = pBy2 * pBy2 - q;
        if (disc < 0) {
            // The returned lists cannot be modified by callers.
            return Collections.emptyList();
        }
        // if disc == 0 ... dealt with later
        double tmpSqrt = Math.sqrt(disc);
        // Points are A - factor * (B - A), so each factor is the negated parameter t along A to B.
        double abScalingFactor1 = -pBy2 + tmpSqrt;
        double abScalingFactor2 = -pBy2 - tmpSqrt;

        PointDouble p1 = new PointDouble(
                pointA.x - baX * abScalingFactor1,
                pointA.y - baY * abScalingFactor1);

        // Exact equality is rare with doubles, so a near-tangent line usually yields two almost
        // equal points.
        if (disc == 0.0) { // abScalingFactor1 == abScalingFactor2
            return Collections.singletonList(p1);
        }
        PointDouble p2 =
            new PointDouble(
                            pointA.x - baX * abScalingFactor2,
                            pointA.y - baY * abScalingFactor2);

        return Arrays.asList(p1, p2);
    }

    /**
     * Produce a graphical shape that looks like an equillateral triangle
     * of the dimensions sqrt(x^2 - x/2*(x/2)) which has sides of length x.
     * The centre of the triangle is the origin (0,0) which means
     * the centre of the triangle will lie on the end of the edge.
     *
     * @param s the length of all sides
     * @return triangle
     */
    public static Shape drawEquillateralTriangle(double s) {
        Shape shape = null;

        // The length of the triangle from its centre to its left [side] point
        try {
            // This is the triangle height, s * sqrt(3) / 2. With s = 2: a = 1.732, giving vertices
            // (0.866, 0), (-0.866, 1) and (-0.866, -1).
            double a = Math.sqrt((s * s) - (s/2.0 * (s/2.0)));

            // Looping Path
            GeneralPath gp = new GeneralPath();

            // Each move/line op is a side on the triangle
            // The first two points represents the right point of the triangle
            gp.moveTo(a/2.0, 0.0);

            // The second point plots the top[side] point
            gp.lineTo(-a/2.0, s/2.0);

            // The third point represents the left point
            gp.lineTo(-a/2.0, -s/2.0);

            gp.closePath();

            // set the shape
            shape = gp;

        } catch (Exception e) {}

        // Returns null only when the try block fails.
        return shape;
    }

    /**
     * Returns the point half-way between two points a and b.
     *
     * @param a the first point
     * @param b the second point
     *
     * @return the midway point
     */
    public static Point getMidwayPoint(Point a, Point b) {
        // The casts truncate toward zero: (1,2) and (2,3) give (1.5, 2.5), returned as (1, 2).
        double x = (a.getX() + b.getX()) / 2.0;
        double y = (a.getY() + b.getY()) / 2.0;
        return (new Point((int) x, (int) y));
    }

    /**
     * Returns the angle of the line through two points.
     *
     * Angle: PI/2 radians > x > -PI/2 radians
     *
     * @param a the first point
     * @param b the second point
     *
     * @return the angle in radians
     */
    public static double getAngleInRadians(Point a, Point b) {
        // atan of the ratio loses the quadrant: b - a = (-1,-1) gives PI/4, the same as (1,1).
        double xDelta = b.getX() - a.getX();
        double yDelta = b.getY() - a.getY();

        // use the math utils method
        // xDelta of zero gives plus or minus PI/2; identical points give NaN.
        return Math.atan(yDelta / xDelta);
    }

}
