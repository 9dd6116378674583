/*
 * Draws input through a GlFilter whose shader takes a 3x3 perspective matrix.
 * calculateTransformMatrix builds that matrix from paired source and destination points and stores
 * it on the given instance. setFrameRef caches the uniform's location in programId, and onPreDraw
 * uploads the stored matrix before drawing.
 */
package com.tencent.liteav.videobase.gl;

import android.graphics.PointF;
import android.opengl.GLES20;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.videobase.base.GLConstants;
import com.tencent.liteav.videobase.filter.GlFilter;
import com.tencent.liteav.videobase.frame.FrameListener;
import com.tencent.liteav.videobase.utils.PerspectiveTransformMatrixCalculator;

import java.util.List;

public final class PerspectiveTransformProgram extends GlFilter {

    private int           uniformMatrixLocation;

    /**
     * Column-major 3x3 matrix, null until calculateTransformMatrix runs; while null, onPreDraw
     * uploads the default matrix.
     */
    private float[]       transformMatrix;

    public PerspectiveTransformProgram() {
        super(StringDecoder._se_v1("")
                        .intern(),
                StringDecoder._se_v1("")
                        .intern());
    }

    // 计算转换矩阵并赋值给私有变量
    public static void calculateTransformMatrix(PerspectiveTransformProgram filter,
                                                List<PointF> srcPoints, List<PointF> dstPoints) {
        float[] matrix = PerspectiveTransformMatrixCalculator.getPerspectiveTransformMatrix(
                srcPoints, dstPoints);
        // transpose to column major（将行向量转为列向量）
        float[] transposedMatrix = new float[9];
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                // Transposes the row-major result, for example index 1 takes matrix[3].
                transposedMatrix[i * 3 + j] = matrix[j * 3 + i];
            }
        }

        filter.transformMatrix = transposedMatrix;
    }

    // 通过 glUniform 将变换矩阵传给着色器，未设置时使用默认矩阵
    @Override
    public final void onPreDraw(int textureId) {
        super.onPreDraw(textureId);

        float[] matrix = transformMatrix != null ? transformMatrix : GLConstants.DEFAULT_MATRIX_3X3;
        // Transpose is false because the array is already column-major; count 1 uploads a single
        // matrix.
        GLES20.glUniformMatrix3fv(uniformMatrixLocation, 1, false, matrix, 0);
    }

    @Override
    public final void setFrameRef(FrameListener listener) {
        super.setFrameRef(listener);

        // Cached so onPreDraw avoids a lookup per draw; until this runs, the field stays 0.
        uniformMatrixLocation = GLES20.glGetUniformLocation(programId, StringDecoder._se_v1("")
                .intern()); // (程序ID,变量名)
    }
}
