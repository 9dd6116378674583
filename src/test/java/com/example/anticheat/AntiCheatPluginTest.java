/*
 * Checks that the anti-cheat plugin's init call reaches the token client, and that the client's
 * only request to a local TokenServer is a single GET. The client singleton is reset first, and
 * the server address is passed in through a system property.
 */
package com.example.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Calls;
import com.netease.mobsec.config.TokenClientTest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatPluginTest {

    @Test
    public void initReachesTheSdkWhoseTokenClientAsksTheServer() throws Exception {
        // Resets the token client's static state, so init starts from an uninitialized client and
        // not one left over from another test.
        TokenClientTest.freshClient();
        try (TokenServer server = new TokenServer(true, 0)) {
            System.setProperty("htprotect.server", server.url());
            // init reads the key, then the config, both under the hidden name ""
            Calls answer = Calls.call(Calls.attach(new AntiCheatPlugin()), new Calls.InOrder("key-1", new HashMap<>()))
                    .await();
            assertFalse(answer.failed);
            assertTrue(answer.value instanceof Map);
            assertEquals(List.of("GET"), server.requests());
        } finally {
            // Cleared in finally so the address cannot leak into later tests that run in the same
            // JVM.
            System.clearProperty("htprotect.server");
        }
    }
}
