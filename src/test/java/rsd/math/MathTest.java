/*
 * Unit tests for the rsd.math helpers: Vector's length checks and demo output, Geometry's
 * rectangle centring, circle-line intersection and line-end triangle, and PolarCoord's angle
 * reduction. Each case uses small numbers whose expected results can be worked out by hand.
 */
package rsd.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class MathTest {

    @Test
    void vectorsOfOtherLengthsAndTheZeroVectorAreRefused() {
        Vector x = new Vector(new double[] {1, 2, 3, 4});
        Vector shorter = new Vector(3);
        // Every operation on two vectors must refuse a vector of another length. unitVector on
        // shorter must throw as well.
        assertThrows(IllegalArgumentException.class, () -> x.dot(shorter));
        assertThrows(IllegalArgumentException.class, () -> x.add(shorter));
        assertThrows(IllegalArgumentException.class, () -> x.subtract(shorter));
        assertThrows(IllegalArgumentException.class, () -> x.distance(shorter));
        assertThrows(IllegalArgumentException.class, shorter::unitVector);
    }

    @Test
    void vectorMainPrintsTheDemo() {
        // System.out is swapped for a buffer and restored in finally, so a failing main cannot
        // leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            Vector.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("x dot y  =  62.0"));
    }

    @Test
    void centeringMovesOnlyAStrictlySmallerRectangle() {
        // With a 100 x 50 outer and a 60 x 30 inner rectangle, the offsets are (100 - 60) / 2 = 20
        // and (50 - 30) / 2 = 10.
        Rectangle inner = new Rectangle(0, 0, 60, 30);
        Geometry.centerRectangle(new Rectangle(0, 0, 100, 50), inner);
        assertEquals(new Rectangle(20, 10, 60, 30), inner);

        // 120 is wider than 100, so the rectangle stays where it was even though its height would
        // fit.
        Rectangle wide = new Rectangle(5, 5, 120, 30);
        Geometry.centerRectangle(new Rectangle(0, 0, 100, 50), wide);
        assertEquals(new Rectangle(5, 5, 120, 30), wide);
    }

    @Test
    void circleLineIntersectionGivesTwoOneOrNoPoints() {
        // The line y = 0 crosses the radius-2 circle at (5, 0) at x = 5 - 2 and 5 + 2, listed in
        // that order. The line y = 2 touches it once at x = 5, and y = 5 misses it.
        List<PointDouble> two = Geometry.getCircleLineIntersectionPoint(
                new PointDouble(0, 0), new PointDouble(10, 0), new PointDouble(5, 0), 2);
        assertEquals(2, two.size());
        assertEquals(3.0, two.get(0).x, 1e-9);
        assertEquals(7.0, two.get(1).x, 1e-9);

        List<PointDouble> tangent = Geometry.getCircleLineIntersectionPoint(
                new PointDouble(0, 2), new PointDouble(10, 2), new PointDouble(5, 0), 2);
        assertEquals(1, tangent.size());
        assertEquals(5.0, tangent.get(0).x, 1e-9);

        assertTrue(Geometry.getCircleLineIntersectionPoint(
                new PointDouble(0, 5), new PointDouble(10, 5), new PointDouble(5, 0), 2).isEmpty());
    }

    @Test
    void triangleAtALineEndStopsShortAndPointsAlongTheLine() {
        // The line runs from (0, 0) to (0, 10). The bounds expect a shape centred at y = 7, 3
        // short of the end, 2 wide across the line and sqrt(3) long along it, as an equilateral
        // triangle of side 2 would be.
        Shape triangle = Geometry.drawTriangleEndOfLine(new Point2D.Double(0, 0), new Point2D.Double(0, 10), 2, 3);
        Rectangle2D bounds = triangle.getBounds2D();
        double half = Math.sqrt(3) / 2;
        assertEquals(7 + half, bounds.getMaxY(), 1e-6);
        assertEquals(7 - half, bounds.getMinY(), 1e-6);
        assertEquals(2, bounds.getWidth(), 1e-6);
    }

    @Test
    void polarCoordinateReducesAnAngleAboveAFullTurn() {
        // 3 pi is one full turn past pi, so both give the point (-2, 0) for radius 2.
        PointDouble reduced = new PolarCoord(2, 3 * Math.PI).toCartesianCoord();
        PointDouble direct = new PolarCoord(2, Math.PI).toCartesianCoord();
        assertEquals(direct.x, reduced.x, 1e-9);
        assertEquals(direct.y, reduced.y, 1e-9);
        assertEquals(-2, reduced.x, 1e-9);
    }
}
