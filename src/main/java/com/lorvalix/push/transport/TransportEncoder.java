/*
 * Turns outgoing TransportVO messages into ChannelBuffers by delegating to TransportCodec.encode,
 * and rejects any version other than 3. Every failure, including a message that is not a
 * TransportVO, is rethrown wrapped with the message's class.
 */
package com.lorvalix.push.transport;

import com.lorvalix.push.vo.TransportVO;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class TransportEncoder extends OneToOneEncoder {

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        try {
            TransportVO messageVO = (TransportVO) msg;
            if (messageVO.getVersion() != 3) {
                throw new Exception("channel version[" + messageVO.getVersion() + "] error");
            }

            return TransportCodec.encode(messageVO);
        }
        catch (Exception e) {
            throw new Exception("MessageEncoderHandler error " + msg.getClass(), e);
        }
    }

}
