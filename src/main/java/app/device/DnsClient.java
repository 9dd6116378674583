/*
 * Sends one DNS message through a shared TcpConnector and blocks until the reply comes back,
 * turning the connector's callback into a CompletableFuture. Each client copies defaultServer when
 * it is created, so setDefaultServer only affects clients made afterwards. Replies are parsed into
 * a DnsMessage, and failures reach the caller as IOException.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// Asks a DNS server over TCP. The server is a setting (by default port 53 of this machine).
public class DnsClient {

    public static volatile InetSocketAddress defaultServer = new InetSocketAddress(InetAddress.getLoopbackAddress(), 53);
    public static TcpConnector connector;

    public InetSocketAddress server = defaultServer;
    public int timeoutSecs = 10;

    public static void setDefaultServer(InetSocketAddress server) {
        defaultServer = server;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share a single connector.
     */
    public static synchronized TcpConnector getConnector() {
        if (connector == null) {
            connector = new TcpConnector();
        }
        return connector;
    }

    public void setTimeout(int secs) {
        timeoutSecs = secs;
    }

    public DnsMessage query(DnsMessage query) throws IOException {
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        // The query is turned into wire bytes with 65535 passed to toWire, and the callback
        // settles the future from the connector's thread.
        getConnector().sendMessage(server, query, query.toWire(65535), timeoutSecs, new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                reply.complete(data);
            }

            @Override
            public void onFailure(IOException e) {
                reply.completeExceptionally(e);
            }
        });
        try {
            // the connector fails the request at its deadline; the extra second covers its selector round
            return new DnsMessage(reply.get(timeoutSecs + 1, TimeUnit.SECONDS));
        } catch (ExecutionException e) {
            // Unwraps the failure so the caller sees the IOException the connector reported; any
            // other cause is wrapped in a new IOException.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (TimeoutException | InterruptedException e) {
            // A missed deadline and an interrupted wait both end as NetworkException.
            throw new NetworkException(StringDecoder._se_v1("").intern());
        }
    }
}
