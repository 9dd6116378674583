// Stand-in for the SVGA player library's playback callback (the library is not served as a jar).
package svga;

public interface SvgaCallback {
    void onFinished();

    void onStep(int frame, double percentage);

    void onRepeat();
}
