/*
 * Checks PerspectiveTransformProgram.calculateTransformMatrix by reading its private
 * transformMatrix and applying it to the unit square's corners. Each corner must land on its
 * destination point within 1e-4.
 */
package com.tencent.liteav;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.tencent.liteav.videobase.gl.PerspectiveTransformProgram;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerspectiveTransformTest {
    @Test
    public void transformMapsEachSourceCornerOntoItsDestination() throws Exception {
        List<PointF> src = Arrays.asList(new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1));
        // The destination is not a parallelogram: p0 + p2 = (1.1, 1.2) but p1 + p3 = (0.9, 0.8).
        // An affine matrix cannot fit it, so w must vary.
        List<PointF> dst = Arrays.asList(new PointF(0.1f, 0.2f), new PointF(0.9f, 0), new PointF(1, 1), new PointF(0, 0.8f));
        PerspectiveTransformProgram program = new PerspectiveTransformProgram();
        PerspectiveTransformProgram.calculateTransformMatrix(program, src, dst);
        Field field = PerspectiveTransformProgram.class.getDeclaredField("transformMatrix");
        field.setAccessible(true);
        float[] m = (float[]) field.get(program);   // column-major, as glUniformMatrix3fv takes it
        for (int i = 0; i < 4; i++) {
            float x = src.get(i).x, y = src.get(i).y;
            // Homogeneous mapping: x' = (m0·x + m3·y + m6) / w. For example, corner (1,1) must
            // stay at (1,1), so m0 + m3 + m6 must equal m2 + m5 + m8.
            float w = m[2] * x + m[5] * y + m[8];
            assertEquals(dst.get(i).x, (m[0] * x + m[3] * y + m[6]) / w, 1e-4);
            assertEquals(dst.get(i).y, (m[1] * x + m[4] * y + m[7]) / w, 1e-4);
        }
    }
}
