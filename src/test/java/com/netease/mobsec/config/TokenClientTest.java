/*
 * Runs TokenClient, a process-wide singleton, against a local TokenServer that records the
 * requests it gets. freshClient resets the class's static fields by reflection before each test,
 * and other test classes call it too. initAgainst inits the client on the server's URL and waits
 * for the success code, and token then asks for a token asynchronously while idling the main
 * looper. The tests cover the request layout, a server that rejects the product, a clock-skew
 * answer that makes the client resend, and a token asked for before init.
 */
package com.netease.mobsec.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;

import com.netease.mobsec.WatchManConf;
import com.netease.mobsec.WatchManResult;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class TokenClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that stopServer can close it after each test; it stays null when a test starts no
     * server.
     */
    private TokenServer server;

    @Before
    public void setUp() throws Exception {
        freshClient();
    }

    /** The client is a process-wide singleton: start from a new process's state. */
    public static void freshClient() throws Exception {
        // Each listed static field is nulled and initialized is set false, so getInstance has no
        // earlier instance to return.
        for (String name : new String[] {"single", "sessionStore", "sensorCollector", "deviceId"}) {
            set(name, null);
        }
        set("initialized", false);
        // Resets the API base URL, so an address from an earlier test is not reused.
        TokenApi.setBaseUrl("");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /**
     * Writes a private static field of TokenClient. An undeclared name throws
     * NoSuchFieldException, and set(null, ...) works only because the field is static.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = TokenClient.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private TokenClient initAgainst(TokenServer server) throws Exception {
        this.server = server;
        WatchManConf conf = new WatchManConf();
        conf.setUrl(server.url());
        TokenClient client = TokenClient.getInstance(app);
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        // The callback may run on another thread, so codes travel through a blocking queue; poll
        // returns null after 5 s, and unboxing that null throws NullPointerException.
        client.init(app, "app-1", conf, (code, msg) -> codes.add(code));
        assertEquals(DeviceUtils.CODE_SUCCESS, (int) codes.poll(5, TimeUnit.SECONDS));
        return client;
    }

    /** The code and token that the client's request, as the anti-cheat plugin makes it, answers with. */
    private static String[] token(TokenClient client) throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        client.getTokenAsync(3000, (code, msg, token) -> answers.add(code + " " + token));
        String answer = null;
        // Up to 500 rounds of idling the main looper and polling for 10 ms, roughly 5 s in all; if
        // nothing arrives, answer stays null and split throws. A reply splits into {code, token}.
        for (int i = 0; i < 500 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(10, TimeUnit.MILLISECONDS);
        }
        return answer.split(" ");
    }

    /** The integrity hash that a token built on the client carries. */
    private static void assertSignedToken(String token) throws Exception {
        // Crypto.decrypt yields JSON whose hash must be exactly 16 lowercase hex digits; on
        // failure the message shows the value.
        String hash = new JSONObject(Crypto.decrypt(token)).getString("");
        assertTrue(hash, hash.matches("[0-9a-f]{16}"));
    }

    @Test
    public void initThenTokenThroughTheServerCarriesTrackIdAndSensorSwitch() throws Exception {
        TokenClient client = initAgainst(new TokenServer(true, 0));
        client.setTrackId("track-7");
        client.setCollectSensor(false);

        String[] answer = token(client);

        assertEquals(Integer.toString(DeviceUtils.CODE_SUCCESS), answer[0]);
        assertSignedToken(answer[1]);
        List<String> sent = server.requests();
        // Three requests: init's GET, then a status array of 14 elements and a token array of 13,
        // whose elements 9 to 11 carry the app id, the track id and the sensor switch as a string.
        assertEquals(3, sent.size());
        assertEquals("GET", sent.get(0));
        JSONArray status = new JSONArray(sent.get(1));
        JSONArray token = new JSONArray(sent.get(2));
        assertEquals(14, status.length());
        assertEquals(13, token.length());
        assertEquals("app-1", token.getString(9));
        assertEquals("track-7", token.getString(10));
        assertEquals("false", token.getString(11));

        // The synchronous call also succeeds after the asynchronous one.
        WatchManResult sync = client.getTokenSync(3000);
        assertEquals(DeviceUtils.CODE_SUCCESS, sync.getCode());
        assertSignedToken(sync.getToken());
    }

    @Test
    public void invalidProductAnswerDisablesTheClient() throws Exception {
        TokenClient client = initAgainst(new TokenServer(false, 0));

        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        client.getTokenAsync(3000, (code, msg, token) -> codes.add(code));
        // take() blocks with no timeout. Both the async and the sync paths report CODE_NOT_INIT,
        // and only init's GET reached the server.
        assertEquals(DeviceUtils.CODE_NOT_INIT, (int) codes.take());
        assertEquals(DeviceUtils.CODE_NOT_INIT, client.getTokenSync(3000).getCode());
        assertEquals(List.of("GET"), server.requests());
    }

    @Test
    public void clockSkewAnswerIsRetriedOnceAndTheTokenIsStillBuilt() throws Exception {
        TokenClient client = initAgainst(new TokenServer(true, 3600));

        // token() returns only after the retry has finished; the count below is 1 for init's GET
        // plus 2 × 2.
        String[] answer = token(client);

        assertEquals(Integer.toString(DeviceUtils.CODE_SUCCESS), answer[0]);
        assertSignedToken(answer[1]);
        // the status request and the token request, each sent twice
        assertEquals(5, server.requests().size());
    }

    @Test
    public void tokenAskedForBeforeInitIsBuiltWithoutTheServer() throws Exception {
        server = new TokenServer(true, 0);
        BlockingQueue<String> tokens = new LinkedBlockingQueue<>();

        // A client that was never initialized still answers with success and a signed token, and
        // the server records nothing.
        TokenClient.getInstance(app).getToken(3000, (code, msg, token) -> tokens.add(code + " " + token));

        String[] answer = tokens.poll(5, TimeUnit.SECONDS).split(" ");
        assertEquals(Integer.toString(DeviceUtils.CODE_SUCCESS), answer[0]);
        assertSignedToken(answer[1]);
        assertTrue(server.requests().isEmpty());
    }
}
