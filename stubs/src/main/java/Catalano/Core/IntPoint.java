// Stand-in for the Catalano Framework class Catalano.Core.IntPoint, which no package registry
// serves: only the members that this program calls.
package Catalano.Core;

/**
 * A point with integer coordinates: x is the column, y the row.
 */
public class IntPoint {

    public int x;
    public int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
