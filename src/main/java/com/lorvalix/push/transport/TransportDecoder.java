/*
 * Splits the inbound byte stream into TransportVO frames for the Netty pipeline. It checks the
 * leading version byte and passes the rest to TransportCodec.decode. When the frame is incomplete,
 * it rewinds the buffer so FrameDecoder tries again once more bytes arrive.
 */
package com.lorvalix.push.transport;

import com.lorvalix.push.vo.TransportVO;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class TransportDecoder extends FrameDecoder {

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer)
            throws Exception {

        // The mark lets the reset below undo both the version byte and any partial reads made
        // inside TransportCodec.
        buffer.markReaderIndex();

        byte version;
        TransportVO message = null;
        if (buffer.readableBytes() >= 1) {
            version = buffer.readByte();// 版本标识

            if (version == 3) {
                message = TransportCodec.decode(buffer);
            }
            else {
                throw new Exception("channel version[" + version + "] error");
            }

        }

        if (message == null) {
            buffer.resetReaderIndex();
        }

        return message;
    }

}
