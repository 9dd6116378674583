/*
 * Computes a homography from four point pairs by solving an 8-unknown linear system. It uses
 * Gauss-Jordan elimination with partial pivoting in double and returns the result as float.
 */
package com.tencent.liteav.videobase.utils;

import android.graphics.PointF;

import java.util.List;

public final class PerspectiveTransformMatrixCalculator {
    private PerspectiveTransformMatrixCalculator() {
    }

    /**
     * The row-major 3x3 homography that maps the 4 source points onto the 4 destination points
     * (last element 1), from the 8 linear equations that the point pairs give.
     */
    public static float[] getPerspectiveTransformMatrix(List<PointF> src, List<PointF> dst) {
        // Row of coefficients for h0..h7 with the right-hand side in column 8; only the first four
        // points of each list are read.
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = src.get(i).x, y = src.get(i).y, u = dst.get(i).x, v = dst.get(i).y;
            // From u = (h0 x + h1 y + h2) / (h6 x + h7 y + 1), multiplied out with the h6 and h7
            // terms moved left. The next row does the same for v.
            a[2 * i] = new double[]{x, y, 1, 0, 0, 0, -x * u, -y * u, u};
            a[2 * i + 1] = new double[]{0, 0, 0, x, y, 1, -x * v, -y * v, v};
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int row = col + 1; row < 8; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            for (int row = 0; row < 8; row++) {
                if (row != col && a[col][col] != 0) {
                    double f = a[row][col] / a[col][col];
                    for (int k = col; k < 9; k++) {
                        a[row][k] -= f * a[col][k];
                    }
                }
            }
        }
        float[] m = new float[9];
        for (int i = 0; i < 8; i++) {
            // After elimination each row keeps only its diagonal, so h_i is the right-hand side
            // over it. Example: identical source and destination squares give the identity.
            m[i] = (float) (a[i][8] / a[i][i]);
        }
        m[8] = 1;
        return m;
    }
}
