// Stand-in for the Catalano Framework class Catalano.Imaging.Filters.BlobsFiltering, which no
// package registry serves: only the members that this program calls.
package Catalano.Imaging.Filters;

import Catalano.Imaging.FastBitmap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes small blobs.
 */
public class BlobsFiltering {

    private final int minArea;

    public BlobsFiltering(int minArea) {
        this.minArea = minArea;
    }

    /**
     * Gray: each 8-connected region of non-zero pixels with fewer than minArea pixels is set to
     * 0.
     */
    public void applyInPlace(FastBitmap fastBitmap) {
        int w = fastBitmap.getWidth();
        int h = fastBitmap.getHeight();
        int[] plane = fastBitmap.getPlanes()[0];
        boolean[] seen = new boolean[plane.length];
        for (int start = 0; start < plane.length; start++) {
            if (plane[start] == 0 || seen[start]) {
                continue;
            }
            List<Integer> blob = new ArrayList<>();
            ArrayDeque<Integer> stack = new ArrayDeque<>();
            stack.push(start);
            seen[start] = true;
            while (!stack.isEmpty()) {
                int i = stack.pop();
                blob.add(i);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int x = i % w + dx;
                        int y = i / w + dy;
                        int n = y * w + x;
                        if (x >= 0 && x < w && y >= 0 && y < h && plane[n] != 0 && !seen[n]) {
                            seen[n] = true;
                            stack.push(n);
                        }
                    }
                }
            }
            if (blob.size() < minArea) {
                for (int i : blob) {
                    plane[i] = 0;
                }
            }
        }
    }
}
