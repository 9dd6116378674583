/*
 * Wraps one GLES 2.0 shader program that draws a textured quad, either to the default framebuffer
 * or into a target texture through its own framebuffer object. initProgram must run with a GL
 * context current before drawFrame does anything, and release undoes it. Both check the
 * initialized flag, so repeat calls do nothing. Work queued with runOnDraw runs at the next
 * drawFrame or at release, and subclasses hook in through getTextureTarget, onPreDraw and
 * onDestroy.
 */
package com.tencent.liteav.videobase.filter;

import android.opengl.GLES20;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.base.util.Size;
import com.tencent.liteav.videobase.frame.FrameBuffer;
import com.tencent.liteav.videobase.frame.FrameListener;
import com.tencent.liteav.videobase.frame.TextureFrame;
import com.tencent.liteav.videobase.utils.OpenGlUtils;
import com.tencent.liteav.videobase.utils.ShaderSources;
import com.tencent.liteav.videobase.utils.TaskQueue;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class GlFilter {

    private final ShaderSources shaderSources;
    /**
     * Set by initProgram and cleared by release; drawFrame returns at once while it is false.
     */
    private boolean initialized;
    private final FrameBuffer frameBuffer = new FrameBuffer();
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * Shared by all instances: it rises on each initProgram and falls on each release, and both
     * values are logged.
     */
    private static final AtomicInteger INSTANCE_COUNT = new AtomicInteger();

    /**
     * Null means the identity matrix is sent. Otherwise it must hold 16 floats in column order,
     * since glUniformMatrix4fv is called with transpose false.
     */
    public float[] textureMatrix;

    /**
     * -1 means no linked program, either before init, after a failed link or after release.
     */
    public int programId = -1;
    protected int positionAttrib;
    private int matrixUniform;
    protected int textureUniform;
    protected int texCoordAttrib;
    /**
     * Starts at -1 by -1 until setSize is called.
     */
    protected final Size size = new Size(-1, -1);

    protected FrameListener frameRef;

    private static final float[] IDENTITY_MATRIX = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    public GlFilter() {
        this(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
    }

    public GlFilter(String vertexShader, String fragmentShader) {
        this.shaderSources = new ShaderSources(vertexShader, fragmentShader);
    }

    /**
     * The same target binds the input texture and later unbinds it, so an override changes both
     * steps.
     */
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Runs with the program current and every shared uniform set, just before glDrawArrays, so a
     * subclass can set its own uniforms here.
     */
    public void onPreDraw(int textureId) {

    }

    public final void setSize(int width, int height) {
        this.size.width = width;
        this.size.height = height;
    }

    public void drawFrame(int textureId, TextureFrame textureFrame,
            FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        if (!initialized) {
            return;
        }
        GLES20.glUseProgram(programId);
        // Queued tasks run after glUseProgram, so any uniform they set lands on this program.
        taskQueue.runPendingTasks();
        ((Buffer) vertexBuffer).position(0);
        // Each vertex takes two floats. With four vertices drawn, each buffer needs at least 8
        // floats from position 0.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        // A textureId of -1 skips binding an input, so the sampler reads whatever unit 0 already
        // holds.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            OpenGlUtils.bindTexture(getTextureTarget(), textureId);
            GLES20.glUniform1i(textureUniform, 0);
        }
        // With a target frame, output goes into that frame's texture through the owned
        // framebuffer; without one it goes to framebuffer 0.
        if (textureFrame != null) {
            frameBuffer.attachTexture(textureFrame.getTextureId());
            frameBuffer.bind();
        } else {
            OpenGlUtils.bindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        float[] matrix = textureMatrix == null ? IDENTITY_MATRIX : textureMatrix;
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        onPreDraw(textureId);
        // Four vertices as a triangle strip make a quad from two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        // Unit 0 is cleared after drawing so the input texture does not stay bound for later GL
        // work.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        OpenGlUtils.bindTexture(getTextureTarget(), 0);
        if (textureFrame != null) {
            OpenGlUtils.bindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            frameBuffer.unbind();
        }
    }

    public final void initProgram(FrameListener frameListener) {
        if (initialized) {
            return;
        }
        frameBuffer.initialize();
        // Compile and link the shaders; the program id stays -1 on failure
        ShaderSources sources = this.shaderSources;
        int vertexShader = ShaderSources.loadShader(sources.vertexSource, GLES20.GL_VERTEX_SHADER);
        int program = -1;
        String tag = StringDecoder._se_v1("").intern();
        // A result of 0 from loadShader is treated as a failed compile, and no program is built.
        if (vertexShader == 0) {
            LiteavLog.e(tag, StringDecoder._se_v1("").intern());
        } else {
            int fragmentShader = ShaderSources.loadShader(sources.fragmentSource, GLES20.GL_FRAGMENT_SHADER);
            if (fragmentShader == 0) {
                LiteavLog.e(tag, StringDecoder._se_v1("").intern());
                GLES20.glDeleteShader(vertexShader);
            } else {
                int createdProgram = GLES20.glCreateProgram();
                GLES20.glAttachShader(createdProgram, vertexShader);
                GLES20.glAttachShader(createdProgram, fragmentShader);
                GLES20.glLinkProgram(createdProgram);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(createdProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] == 0) {
                    LiteavLog.e(tag, new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(linkStatus[0]).toString());
                    GLES20.glDeleteShader(vertexShader);
                    GLES20.glDeleteShader(fragmentShader);
                    GLES20.glDeleteProgram(createdProgram);
                } else {
                    // The shaders can be deleted once linking succeeds, because the linked program
                    // keeps its compiled code.
                    GLES20.glDeleteShader(vertexShader);
                    GLES20.glDeleteShader(fragmentShader);
                    program = createdProgram;
                }
            }
        }
        // On any failure program is still -1 at this point, so the lookups below run against -1.
        programId = program;
        positionAttrib = GLES20.glGetAttribLocation(program, StringDecoder._se_v1("").intern());
        textureUniform = GLES20.glGetUniformLocation(programId, StringDecoder._se_v1("").intern());
        texCoordAttrib = GLES20.glGetAttribLocation(programId, StringDecoder._se_v1("").intern());
        matrixUniform = GLES20.glGetUniformLocation(programId, StringDecoder._se_v1("").intern());
        setFrameRef(frameListener);
        initialized = true;
        LiteavLog.d(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                this, INSTANCE_COUNT.incrementAndGet());
    }

    public final void runOnDraw(Runnable task) {
        TaskQueue queue = this.taskQueue;
        // The list is locked because tasks may be added while drawFrame or release is running
        // them.
        synchronized (queue.tasks) {
            queue.tasks.add(task);
        }
    }

    public final void release() {
        if (!initialized) {
            return;
        }
        // Pending tasks run before onDestroy and before the program is deleted, so queued GL work
        // still has a live program.
        taskQueue.runPendingTasks();
        onDestroy();
        initialized = false;
        frameBuffer.uninitialize();
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
            programId = -1;
        }
        LiteavLog.d(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                this, INSTANCE_COUNT.decrementAndGet());
    }

    public void setFrameRef(FrameListener frameListener) {
        frameRef = frameListener;
    }

    public void onDestroy() {

    }
}
