/*
 * Converts sampled YUV texture values to RGB on the GPU by feeding a colour offset vector and a
 * 3x3 conversion matrix to a shader program that the base class builds. The constructor passes the
 * colour range and colour space up to the base class. setFrameRef looks up the two uniform
 * locations from programId after the base call, then hands setUniforms to runOnDraw. setUniforms
 * picks the offset and the matrix from the stored range and space and uploads both.
 */
package com.tencent.liteav.videobase.yuv;

import android.opengl.GLES20;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.videobase.base.GLConstants;
import com.tencent.liteav.videobase.frame.FrameListener;

public final class YuvToRgbProgram extends Yuv420TextureBase {
   /**
    * glUniformMatrix3fv reads each array without transpose, so it is column-major: the first three
    * values weight Y for R, G and B, the next three weight U, and the last three weight V.
    */
   private static final float[] bt601LimitedMatrix = new float[]{1.1644F, 1.1644F, 1.1644F, 0.0F, -0.3918F, 2.0172F, 1.596F, -0.813F, 0.0F};
   private static final float[] bt601FullMatrix = new float[]{1.0F, 1.0F, 1.0F, 0.0F, -0.3441F, 1.772F, 1.402F, -0.7141F, 0.0F};
   private static final float[] bt709LimitedMatrix = new float[]{1.1644F, 1.1644F, 1.1644F, 0.0F, -0.2132F, 2.1124F, 1.7927F, -0.5329F, 0.0F};
   private static final float[] bt709FullMatrix = new float[]{1.0F, 1.0F, 1.0F, 0.0F, -0.1873F, 1.8556F, 1.5748F, -0.4681F, 0.0F};
   private int matrixLocation;
   private int offsetLocation;
   /**
    * These are added to the sampled Y, U and V before the matrix is applied. Limited range also
    * lowers Y by about 0.063, while full range leaves Y unchanged.
    */
   private static final float[] limitedOffset = new float[]{-0.0627451F, -0.5019608F, -0.5019608F};
   private static final float[] fullOffset = new float[]{0.0F, -0.5019608F, -0.5019608F};

   public YuvToRgbProgram(GLConstants.ColorRange colorRange, GLConstants.ColorSpace colorSpace) {
      super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), colorRange, colorSpace);
   }

   // GL_LUMINANCE
   @Override
   public final int getPixelFormat() {
      return 6409;
   }

   @Override
   public final void setFrameRef(FrameListener listener) {
      super.setFrameRef(listener);
      this.matrixLocation = GLES20.glGetUniformLocation(this.programId, StringDecoder._se_v1("").intern());
      this.offsetLocation = GLES20.glGetUniformLocation(this.programId, StringDecoder._se_v1("").intern());
      // The uniform upload is handed to runOnDraw as a lambda rather than issued here.
      runOnDraw(() -> setUniforms(this));
   }

   public static void setUniforms(YuvToRgbProgram program) {
      GLES20.glUseProgram(program.programId);
      int location = program.offsetLocation;
      float[] values;
      // Only FULL selects the full offset; every other range, including UNSPECIFIED, uses the
      // limited offset.
      switch (program.colorRange) {
         case FULL:
            values = fullOffset;
            break;
         default:
            values = limitedOffset;
      }

      GLES20.glUniform3fv(location, 1, values, 0);
      location = program.matrixLocation;
      GLConstants.ColorSpace rawSpace = program.colorSpace;
      GLConstants.ColorSpace space = rawSpace;
      // A null or UNSPECIFIED space resolves to BT601, and a null or UNSPECIFIED range resolves to
      // LIMITED, before the matrix is chosen.
      if (rawSpace == null) {
         space = GLConstants.ColorSpace.BT601;
      }

      GLConstants.ColorSpace resolvedSpace = space;
      if (space == GLConstants.ColorSpace.UNSPECIFIED) {
         resolvedSpace = GLConstants.ColorSpace.BT601;
      }

      GLConstants.ColorRange rawRange = program.colorRange;
      GLConstants.ColorRange range = rawRange;
      if (rawRange == null) {
         range = GLConstants.ColorRange.LIMITED;
      }

      GLConstants.ColorRange resolvedRange = range;
      if (range == GLConstants.ColorRange.UNSPECIFIED) {
         resolvedRange = GLConstants.ColorRange.LIMITED;
      }

      // Any combination not matched below falls back to the BT.601 limited matrix. Example: BT709
      // with FULL uses bt709FullMatrix, so Y of 1 with U and V of 0 after the offset gives RGB (1,
      // 1, 1).
      if (resolvedSpace == GLConstants.ColorSpace.BT601) {
         if (resolvedRange != GLConstants.ColorRange.LIMITED && resolvedRange == GLConstants.ColorRange.FULL) {
            values = bt601FullMatrix;
         } else {
            values = bt601LimitedMatrix;
         }
      } else if (resolvedSpace == GLConstants.ColorSpace.BT709) {
         if (resolvedRange == GLConstants.ColorRange.LIMITED) {
            values = bt709LimitedMatrix;
         } else if (resolvedRange == GLConstants.ColorRange.FULL) {
            values = bt709FullMatrix;
         } else {
            values = bt601LimitedMatrix;
         }
      } else {
         values = bt601LimitedMatrix;
      }

      GLES20.glUniformMatrix3fv(location, 1, false, values, 0);
   }
}
