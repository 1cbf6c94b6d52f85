package rsd.dsp;

import java.util.Arrays;

/**
 * Singleton factory of square convolution kernels, int[size][size] around a centre cell.
 */
public class KernelFactory2D {

    private static final KernelFactory2D instance = new KernelFactory2D();

    private KernelFactory2D() {
    }

    public static KernelFactory2D getInstance() {
        return instance;
    }

    /**
     * Every cell 1.
     */
    public int[][] getKernelSmoothingUnweighted(int size) {
        int[][] kernel = new int[size][size];
        for (int[] row : kernel) {
            Arrays.fill(row, 1);
        }
        return kernel;
    }

    /**
     * The outer product of a 1-D kernel that rises from 1 at its ends to centerWeight at its
     * centre; (3, 2) gives [1 2 1; 2 4 2; 1 2 1].
     */
    public int[][] getKernelSmoothingGaussianBlur(int size, int centerWeight) {
        int c = size / 2;
        int[] line = new int[size];
        for (int i = 0; i < size; i++) {
            line[i] = c == 0 ? centerWeight : 1 + (centerWeight - 1) * (c - Math.abs(i - c)) / c;
        }
        int[][] kernel = new int[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                kernel[i][j] = line[i] * line[j];
            }
        }
        return kernel;
    }

    /**
     * centerWeight at the centre, -1 on the centre row and column, 0 elsewhere; (3, 5) gives
     * [0 -1 0; -1 5 -1; 0 -1 0].
     */
    public int[][] getKernelSharping(int size, int centerWeight) {
        int c = size / 2;
        int[][] kernel = new int[size][size];
        for (int i = 0; i < size; i++) {
            kernel[c][i] = -1;
            kernel[i][c] = -1;
        }
        kernel[c][c] = centerWeight;
        return kernel;
    }

    /**
     * centerWeight at the centre, -1 everywhere else.
     */
    public int[][] getKernelSharpingIntensified(int size, int centerWeight) {
        int[][] kernel = new int[size][size];
        for (int[] row : kernel) {
            Arrays.fill(row, -1);
        }
        kernel[size / 2][size / 2] = centerWeight;
        return kernel;
    }
}
