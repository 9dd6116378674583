// Stand-in for the SVGA player library's parser: reads the whole file or URL and hands it on as a
// VideoItem, or reports an error when nothing can be read. It does not decode the animation.
package svga;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SvgaLoader {
    public interface LoadCallback {
        void onParsed(VideoItem videoItem);

        void onError();
    }

    private final Context context;

    public SvgaLoader(Context context) {
        this.context = context;
    }

    public void load(URL url, LoadCallback callback, Object playCallback) {
        try {
            loadStream(url.openStream(), url.toString(), callback, true);
        } catch (IOException e) {
            callback.onError();
        }
    }

    public void loadStream(InputStream stream, String cacheKey, LoadCallback callback, boolean closeStream) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            data = null;
        } finally {
            if (closeStream) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (data == null || data.length == 0) {
            callback.onError();
        } else {
            callback.onParsed(new VideoItem(data, cacheKey));
        }
    }
}
