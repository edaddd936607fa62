/*
 * Runs the push engine and its service entry points against a PushServer on loopback. The tests
 * wait for its frames by message type and occurrence. Some tests take the full path through
 * PushService, which makes a route call before an engine exists. Others build a CoreEngine
 * directly through startEngine(), whose callback fills the messages and errors queues. stopAll()
 * stops the engine and the server and clears the PushHelper singleton, so each test starts fresh.
 * The cases cover connect and heart level, delivery and acks, heartbeat timeout, stopping at
 * several stages, and a refused route answer.
 */
package com.lorvalix.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvalix.push.PushService;
import com.lorvalix.push.crypto.SecretCipher;
import com.lorvalix.push.netinfo.NetInfoManager;
import com.lorvalix.push.transport.NettyClient;
import com.lorvalix.push.utils.CycleList;
import com.lorvalix.push.vo.NetNodeInfo;
import com.lorvalix.push.vo.TransportVO;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.push.PushServer;

/** The push jobs against the push server stand-in on loopback, with heartbeat intervals shrunk to 1 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSessionTest {

    /**
     * Upper bound for each wait on the server or the queues. Passing tests return sooner.
     */
    private static final long WAIT_MS = 10000;
    /**
     * Message-type codes used to pick recorded frames out of the server's record.
     */
    private static final byte HEARTBEAT = 0, ACK = 3, HEART_LEVEL = 8, CONNECT = 9;

    private final PushServer server = new PushServer("session-key-42");
    /**
     * Blocking queues filled by the callback in startEngine(), so tests can wait on them with a
     * timeout.
     */
    private final BlockingQueue<TransportVO> messages = new LinkedBlockingQueue<TransportVO>();
    private final BlockingQueue<Throwable> errors = new LinkedBlockingQueue<Throwable>();
    private CoreEngine engine;

    @Before
    public void startServer() throws Exception {
        // Started before each test so that routeUrl() and tcpPort() are ready.
        server.start(0, 0);
    }

    @After
    public void stopAll() throws Exception {
        // Null in tests that never keep an engine.
        if (engine != null) {
            engine.stop();
        }
        server.stop();
        // PushHelper keeps the first route URL it is given: let later tests start their own
        Field instance = PushHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so it is set on null, and the next test's getInstance call does not
        // see this test's helper.
        instance.set(null, null);
    }

    @Test
    public void fetchesNodesConnectsAndHeartbeatsOnTheServersInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushService.init(app, null);
        // start is given the server's route URL, so the connect frame shows that the whole path
        // ran.
        PushService.start(app, server.routeUrl(), "ucs", "801109", "push-id-1", false);

        TransportVO connect = server.await(CONNECT, 1, WAIT_MS);
        assertNotNull("no checked connect message", connect);
        // The connect content must begin with connect, then push-id-1, 801109 and ucs joined by #,
        // in that order, and the rest is not checked.
        assertTrue(connect.getContent(), connect.getContent().startsWith("connectpush-id-1#801109#ucs#"));
        // The first heart-level frame carries 2, and no heartbeat has been sent by then.
        assertEquals("2", server.await(HEART_LEVEL, 1, WAIT_MS).getContent());
        assertTrue(server.frames(HEARTBEAT).isEmpty());

        // Fetched after start so that its coreEngine field is the running engine.
        PushHelper helper = PushHelper.getInstance(app, null, null, null, null);
        engine = helper.coreEngine;
        assertTrue(helper.isRunning());
        shrinkIntervals(engine);
        PushService.changeHeartLevel(CoreEngine.HEART_LEVEL.HIGHT);
        // The count argument to await names which occurrence of the type to wait for, so 2 is the
        // second heart-level frame. HIGHT must make it carry 1, and with both intervals at 1 a
        // heartbeat must then follow.
        assertEquals("1", server.await(HEART_LEVEL, 2, WAIT_MS).getContent());
        assertNotNull("no heartbeat after the interval message", server.await(HEARTBEAT, 2, WAIT_MS));
        assertTrue(errors.isEmpty());
        helper.stopPushEngine();
    }

    @Test
    public void deliversEachMessageOnceAndAcksAllButLevelThree() throws Exception {
        startEngine();
        // Non-ASCII content shows the text arrives unchanged.
        String json = "{\"msg\":{\"title\":\"T\",\"content\":\"新车\",\"publishId\":5}}";

        // The arguments after the uuid are bus type 8 and level 0. The ack must echo both the uuid
        // and the bus type.
        server.push("m-1", (byte) 8, (byte) 0, json);
        TransportVO ack = server.await(ACK, 1, WAIT_MS);
        assertEquals("m-1", ack.getUuid());
        assertEquals(8, ack.getBusType());
        TransportVO first = messages.poll(WAIT_MS, TimeUnit.MILLISECONDS);
        assertEquals("m-1", first.getUuid());
        assertEquals(json, first.getContent());
        assertEquals(8, first.getBusType());

        // The same uuid again is acked a second time but must not reach the callback. The next
        // poll proves this by getting m-2.
        server.push("m-1", (byte) 8, (byte) 0, json);
        assertEquals("m-1", server.await(ACK, 2, WAIT_MS).getUuid());
        // Level 3 is delivered but not acked, so the third ack must belong to m-3.
        server.push("m-2", (byte) 11, (byte) 3, json);
        assertEquals("the duplicate reached the callback", "m-2", messages.poll(WAIT_MS, TimeUnit.MILLISECONDS).getUuid());
        server.push("m-3", (byte) 11, (byte) 0, json);
        assertEquals("the level-3 message was acked", "m-3", server.await(ACK, 3, WAIT_MS).getUuid());
        assertEquals("m-3", messages.poll(WAIT_MS, TimeUnit.MILLISECONDS).getUuid());
        // Nothing else is queued, so each message was delivered exactly once.
        assertNull(messages.poll(200, TimeUnit.MILLISECONDS));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void reportsTimeoutAndClosesWhenHeartbeatsGoUnanswered() throws Exception {
        // The server leaves heartbeats unanswered, so the engine must give up on its own.
        server.setAnswerHeartbeats(false);
        startEngine();

        // The engine reports the silence as a TimeoutException through onError.
        Throwable error = errors.poll(WAIT_MS, TimeUnit.MILLISECONDS);
        assertTrue(String.valueOf(error), error instanceof TimeoutException);
        assertFalse(server.frames(HEARTBEAT).isEmpty());
        assertFalse(engine.isConnected());
        // Polls because the server may see the close after the error is reported.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (server.sessionCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("the client kept its connection", 0, server.sessionCount());
        // The timeout is reported once only.
        assertNull(errors.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void stoppingWhileTheStartWaitsBuildsNoEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushService.init(app, null);
        PushService.start(app, server.routeUrl(), "ucs", "801109", "push-id-3", false);
        PushHelper helper = PushHelper.getInstance(app, null, null, null, null);
        // cachedNetInfo turns non-null once the route call answers, and polling it by reflection
        // stops the test at exactly that point.
        Field cached = PushHelper.class.getDeclaredField("cachedNetInfo");
        cached.setAccessible(true);
        long end = System.currentTimeMillis() + WAIT_MS;
        while (cached.get(helper) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The route call has answered: the start now waits 2 s before it builds the engines
        helper.stopPushEngine();
        // Waiting 4 s, longer than the 2 s delay, shows that no connect frame ever comes.
        assertNull("connected after the stop", server.await(CONNECT, 1, 4000));
        assertNull(helper.coreEngine);
    }

    @Test
    public void stoppingWhileConnectingLeavesNoConnection() throws Exception {
        // The client is read before the stop so that its connection can still be checked
        // afterwards.
        Field client = CoreEngine.class.getDeclaredField("nettyEngine");
        client.setAccessible(true);
        // The session is not awaited, so the stop can land during the connect.
        startEngine("127.0.0.1", false);
        NettyClient connecting = (NettyClient) client.get(engine);
        engine.stop();
        // A loopback connect may finish before the stop and send its connect message; either way no session stays
        server.await(CONNECT, 1, 2000);
        long end = System.currentTimeMillis() + WAIT_MS;
        while (server.sessionCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("the stopped engine kept a session", 0, server.sessionCount());
        assertFalse("its connection stayed open", connecting.isConnected());
    }

    @Test
    public void stoppingAnEngineWhoseNodeHasNoAddressThrowsNothing() throws Exception {
        // The node has an empty address, and stop must still return without throwing.
        startEngine("", false);
        engine.stop();
        assertFalse(engine.isConnected());
    }

    @Test
    public void aMalformedRouteAnswerIsRefusedAndTheSessionKeepsItsKey() throws Exception {
        startEngine();
        // A separate route server on the JDK's built-in HTTP server answers every request with one
        // encrypted JSON body, which the fetch refuses.
        HttpServer route = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route.createContext("/hostmanage/getnetinfo", exchange -> {
            // Encrypted with the default-key cipher, the no-argument constructor.
            byte[] body = new SecretCipher().encrypt("{\"result\":\"success\",\"mesfre\":\"1.5\",\"k\":\"k2\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        route.start();
        try {
            // fetchNetInfo returns null for this answer.
            assertNull(NetInfoManager.getInstance().fetchNetInfo("127.0.0.1:" + route.getAddress().getPort(), "push-id-2", "801109", "3", "ucs"));
        } finally {
            route.stop(0);
        }
        // The engine still reaches its server afterwards, and its second heart-level frame shows
        // the refused answer did not replace the session.
        engine.changeHeartLevel(CoreEngine.HEART_LEVEL.HIGHT);
        assertEquals("1", server.await(HEART_LEVEL, 2, WAIT_MS).getContent());
    }

    private void startEngine() throws Exception {
        startEngine("127.0.0.1", true);
    }

    /** A CoreEngine on the stand-in's node, whose route call has already loaded the session key. */
    private void startEngine(String ip, boolean awaitSession) throws Exception {
        // A single-node list on the server's TCP port. ip may be blank to test a node with no
        // address.
        NetNodeInfo node = new NetNodeInfo();
        node.setIp(ip);
        node.setPort(server.tcpPort());
        CycleList<NetNodeInfo> nodes = new CycleList<NetNodeInfo>();
        nodes.addNode(node);
        engine = new CoreEngine(RuntimeEnvironment.getApplication(), nodes, "push-id-2", "ucs", "801109");
        // Set before start so that the engine runs with intervals of 1 from the outset.
        shrinkIntervals(engine);
        engine.setCallback(new PushCallback() {
            @Override
            public void onMessage(TransportVO msg) {
                messages.add(msg);
            }

            @Override
            public void onError(Throwable t) {
                errors.add(t);
            }
        });
        engine.start();
        // The first heart-level frame shows that the engine is connected and has a session.
        if (awaitSession) {
            assertNotNull("no session", server.await(HEART_LEVEL, 1, WAIT_MS));
        }
    }

    private static void shrinkIntervals(CoreEngine engine) throws Exception {
        // Sets both fields to 1 by reflection. The names must match CoreEngine's private fields,
        // or getDeclaredField throws.
        for (String name : new String[] {"shortIntervalSec", "normalIntervalSec"}) {
            Field field = CoreEngine.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(engine, 1);
        }
    }
}
