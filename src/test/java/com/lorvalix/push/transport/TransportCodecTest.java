/*
 * Tests the push frame codec. TransportCodec.encode turns a TransportVO into a frame, and
 * TransportDecoder, run through Netty's DecoderEmbedder, turns bytes back into TransportVO
 * objects. Before each test the netInfo field of the NetInfoManager singleton is swapped by
 * reflection for one holding a fixed secret key, and it is restored afterwards, so the codec has
 * that key to use. One test decodes four frames of different layouts from a single buffer, in
 * order. The other shows that a frame split at every byte position decodes only once it is
 * complete.
 */
package com.lorvalix.push.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorvalix.push.netinfo.NetInfoManager;
import com.lorvalix.push.vo.NetInfo;
import com.lorvalix.push.vo.TransportVO;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransportCodecTest {

    /**
     * Non-ASCII content, and its word title must not appear in the encoded bytes.
     */
    private static final String CONTENT = "{\"msg\":{\"title\":\"到店提醒\"}}";
    private Field netInfoField;
    private Object savedNetInfo;

    @Before
    public void loadSessionKey() throws Exception {
        netInfoField = NetInfoManager.class.getDeclaredField("netInfo");
        netInfoField.setAccessible(true);
        // Saved so that restore() can put the singleton back for later tests.
        savedNetInfo = netInfoField.get(NetInfoManager.getInstance());
        NetInfo info = new NetInfo();
        info.setSecretKey("codec-key");
        netInfoField.set(NetInfoManager.getInstance(), info);
    }

    @After
    public void restore() throws Exception {
        netInfoField.set(NetInfoManager.getInstance(), savedNetInfo);
    }

    @Test
    public void roundTripsEachFrameLayoutAllInOneRead() throws Exception {
        // The heartbeat, reply and ack frames carry no content, and only the push frame has a
        // body.
        TransportVO heartbeat = vo(0, "", null);
        TransportVO reply = vo(1, "", null);
        TransportVO ack = vo(3, "uuid-ack", null);
        TransportVO push = vo(2, "uuid-push", CONTENT);
        ChannelBuffer wire = ChannelBuffers.wrappedBuffer(TransportCodec.encode(heartbeat), TransportCodec.encode(reply),
                TransportCodec.encode(ack), TransportCodec.encode(push));
        // Removing the push frame leaves the other three: 2 bytes each for heartbeat and reply,
        // and 3 + 8 + 1 = 12 for the ack, whose 8 matches the length of uuid-ack. That makes 16 in
        // all.
        assertEquals(2 + 2 + (3 + 8 + 1), wire.readableBytes() - TransportCodec.encode(push).readableBytes());
        // The push content must not appear as plain text in the wire bytes.
        assertFalse("content travels in clear", wire.toString(StandardCharsets.UTF_8).contains("title"));

        DecoderEmbedder<TransportVO> decoder = new DecoderEmbedder<TransportVO>(new TransportDecoder());
        // All four frames arrive in one buffer, so the decoder must keep emitting until the buffer
        // is used up.
        decoder.offer(wire);
        assertEquals(0, decoder.poll().getMsgType());
        assertEquals(1, decoder.poll().getMsgType());
        TransportVO gotAck = decoder.poll();
        assertEquals(3, gotAck.getMsgType());
        assertEquals("uuid-ack", gotAck.getUuid());
        // The ack keeps bus type 8 from vo().
        assertEquals(8, gotAck.getBusType());
        assertSamePush(push, decoder.poll());
        // No fifth object, so no leftover bytes were read as a frame.
        assertNull(decoder.poll());
    }

    @Test
    public void decodesAFrameSplitAcrossTwoReadsAtAnyByte() throws Exception {
        TransportVO push = vo(2, "uuid-split", CONTENT);
        ChannelBuffer frame = TransportCodec.encode(push);
        // Tries every cut from 1 to length - 1, each with a fresh decoder so that no state carries
        // over.
        for (int cut = 1; cut < frame.readableBytes(); cut++) {
            DecoderEmbedder<TransportVO> decoder = new DecoderEmbedder<TransportVO>(new TransportDecoder());
            decoder.offer(frame.copy(0, cut));
            // The first part alone must produce nothing.
            assertNull("decoded early at byte " + cut, decoder.poll());
            decoder.offer(frame.copy(cut, frame.readableBytes() - cut));
            TransportVO got = decoder.poll();
            assertNotNull("lost at byte " + cut, got);
            assertSamePush(push, got);
        }
    }

    /**
     * Fixes the header fields, so only type, uuid and content differ between frames.
     */
    private static TransportVO vo(int msgType, String uuid, String content) {
        TransportVO vo = new TransportVO();
        vo.setMsgType((byte) msgType);
        vo.setUuid(uuid);
        vo.setContent(content);
        vo.setSysType((byte) 1);
        vo.setBusType((byte) 8);
        vo.setLevel((byte) 2);
        return vo;
    }

    private static void assertSamePush(TransportVO sent, TransportVO got) {
        assertEquals(sent.getMsgType(), got.getMsgType());
        assertEquals(sent.getSysType(), got.getSysType());
        assertEquals(sent.getBusType(), got.getBusType());
        assertEquals(sent.getLevel(), got.getLevel());
        // vo() never sets isGZip, so this checks that its default value comes through the round
        // trip.
        assertEquals(sent.getIsGZip(), got.getIsGZip());
        assertEquals(sent.getUuid(), got.getUuid());
        assertEquals(sent.getContent(), got.getContent());
    }
}
