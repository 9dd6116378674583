// Stand-in for the SVGA player library's parsed animation: it keeps the file's bytes and name; the
// animation is not decoded, since this build has no SVGA renderer.
package svga;

public class VideoItem {
    private final byte[] data;
    private final String name;

    public VideoItem(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }
}
