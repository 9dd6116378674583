// Stand-in for a DNS server (DNS over TCP, RFC 1035 4.2.2) on 127.0.0.1: it answers each query
// with the records that were given to it for that name and type, or NXDOMAIN when it has none.
package loopback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsTcpServer implements AutoCloseable {

    private final ServerSocket socket;
    private final Map<String, List<byte[]>> records = new ConcurrentHashMap<>();

    public DnsTcpServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "dns-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void addA(String name, String ipv4) throws IOException {
        add(name, 1, InetAddress.getByName(ipv4).getAddress());
    }

    public void addCname(String name, String target) {
        add(name, 5, encodeName(target));
    }

    public void addTxt(String name, String... strings) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String s : strings) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        add(name, 16, out.toByteArray());
    }

    private void add(String name, int type, byte[] rdata) {
        records.computeIfAbsent(name.toLowerCase() + "/" + type, k -> new ArrayList<>()).add(rdata);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "dns-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // One connection may carry several queries, each with a two-byte length prefix.
    private void serve(Socket s) {
        try (Socket conn = s) {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            while (true) {
                byte[] query = new byte[in.readUnsignedShort()];
                in.readFully(query);
                byte[] reply = answer(query);
                out.writeShort(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private byte[] answer(byte[] q) {
        // question: name labels from offset 12, then type and class
        StringBuilder name = new StringBuilder();
        int p = 12;
        while (q[p] != 0) {
            int len = q[p];
            if (name.length() > 0) name.append('.');
            name.append(new String(q, p + 1, len, StandardCharsets.US_ASCII));
            p += len + 1;
        }
        int questionEnd = p + 5;
        int type = ((q[p + 1] & 0xFF) << 8) | (q[p + 2] & 0xFF);
        // Lookup is by exact name and query type, so an A query for a name that has only a CNAME
        // gives NXDOMAIN here. A real server would return the CNAME record. A real server also
        // answers NOERROR with no records when the name exists under another type.
        List<byte[]> found = records.getOrDefault(name.toString().toLowerCase() + "/" + type, List.of());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(q[0]);
        out.write(q[1]);
        int rd = q[2] & 0x01;
        out.write(0x80 | rd); // QR, opcode 0, RD copied
        out.write(found.isEmpty() ? 0x83 : 0x80); // RA, rcode NXDOMAIN or NOERROR
        writeShort(out, 1);
        writeShort(out, found.size());
        writeShort(out, 0);
        writeShort(out, 0);
        out.write(q, 12, questionEnd - 12);
        for (byte[] rdata : found) {
            out.write(0xC0); // pointer to the name in the question
            out.write(12);
            writeShort(out, type);
            writeShort(out, 1);
            writeShort(out, 0);
            // Each answer carries a fixed TTL of 300 seconds, written as a zero high half and then
            // 300. A real server gives each record its own TTL.
            writeShort(out, 300);
            writeShort(out, rdata.length);
            out.write(rdata, 0, rdata.length);
        }
        return out.toByteArray();
    }

    private static byte[] encodeName(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : name.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.US_ASCII);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        out.write(0);
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v >>> 8);
        out.write(v);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
