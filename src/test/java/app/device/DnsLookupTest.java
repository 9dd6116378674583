/*
 * Tests DNS lookups against a local TCP DNS server set as the client's default server. The first
 * test serves A, CNAME and TXT records and checks the parsed lists and an NXDOMAIN failure; the
 * second points the client at a socket that never replies, to check the timeout.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import loopback.DnsTcpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsLookupTest {

    @Test
    public void resolvesRecordsOverTcp() throws Exception {
        try (DnsTcpServer server = new DnsTcpServer()) {
            server.addA("svc.example.test", "10.1.2.3");
            server.addA("svc.example.test", "10.1.2.4");
            server.addCname("www.example.test", "svc.example.test");
            server.addTxt("example.test", "v=check1", "token-42");
            // The default server is static, so each test sets its own before querying.
            DnsClient.setDefaultServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort()));

            // Type 1 asks for A records; both addresses come back in the order they were added.
            DnsLookup.LookupResult a = DnsLookup.queryRecords("svc.example.test", 1);
            assertTrue(a.success);
            assertEquals(List.of("10.1.2.3", "10.1.2.4"), a.ipv4Addresses);

            // Type 5 asks for the CNAME, and its target is expected in the ipv6Addresses list of
            // the result.
            DnsLookup.LookupResult cname = DnsLookup.queryRecords("www.example.test", 5);
            assertEquals(List.of("svc.example.test"), cname.ipv6Addresses);

            assertEquals(List.of("v=check1", "token-42"), DnsLookup.lookup("example.test").textRecords);
            // containsTxt is true only for a value present among the name's TXT strings.
            assertTrue(DnsLookup.containsTxt("example.test", "token-42"));
            assertFalse(DnsLookup.containsTxt("example.test", "other"));

            // an unknown name answers NXDOMAIN, which fails the lookup
            DnsLookup.LookupResult missing = DnsLookup.queryRecords("none.example.test", 1);
            assertFalse(missing.success);
            assertTrue(missing.ipv4Addresses.isEmpty());
        }
    }

    @Test
    public void lookupTimesOutWhenTheServerNeverAnswers() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            DnsClient.setDefaultServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), silent.getLocalPort()));
            DnsLookup.LookupResult r = DnsLookup.lookup("example.test");
            assertFalse(r.success);
            // The failed lookup must take at least 9000 ms, so the client waits out its timeout
            // rather than failing at once.
            assertTrue(r.elapsedMillis >= 9000);
        }
    }
}
