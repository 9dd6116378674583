// Stand-in for the install-attribution SDK's server, on 127.0.0.1 (plain HTTP). The SDK posts to
// /<request number>: 1 config (answers the report mode), 2 install parameters (answers those of the
// link shared last), 3 device registration (answers a new client id), 4 wake-up link lookup (answers
// that link's parameters), 5 link opened, 6 event batch. share() is what the web page would post
// when a link is shared. Everything it is sent is kept for reading back.
package loopback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AttributionServer implements AutoCloseable {

    private final ServerSocket socket;
    private final Map<String, String> links = new ConcurrentHashMap<>();
    private volatile String lastShared = "";
    private volatile int reportMode = 2;
    private final List<String> devices = new CopyOnWriteArrayList<>();
    public final List<String> openedLinks = new CopyOnWriteArrayList<>();
    public final List<String> eventBatches = new CopyOnWriteArrayList<>();

    public AttributionServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "attribution-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void share(String link, String params) {
        links.put(link, params);
        lastShared = params;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                serve(s);
            } catch (IOException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void serve(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = in.readLine().split(" ");
        int length = 0;
        for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        }
        char[] buf = new char[length];
        int read = 0;
        while (read < length) {
            int n = in.read(buf, read, length - read);
            if (n < 0) break;
            read += n;
        }
        String body = new String(buf, 0, read);
        int status = 200;
        String reply = "";
        switch (requestLine[1]) {
            case "/1": reply = String.valueOf(reportMode); break;
            case "/2": reply = lastShared; break;
            case "/3": devices.add(body); reply = "device-" + devices.size(); break;
            case "/4": reply = links.getOrDefault(body, ""); break;
            case "/5": openedLinks.add(body); break;
            case "/6": eventBatches.add(body); break;
            default: status = 404;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream os = s.getOutputStream();
        os.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
