package app.device;

import java.net.InetSocketAddress;

// Sends a DNS message to a server; the reply or failure comes back through the callback.
public interface DnsSender {

    void sendMessage(InetSocketAddress server, DnsMessage message, byte[] data, int timeoutSecs, ResponseCallback callback);
}
