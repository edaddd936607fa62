/*
 * Converts TransportVO objects to and from the binary frame layout documented below. Every frame
 * starts with version byte 3 and a message-type byte. Types 0 and 1 carry nothing more, and type 3
 * adds a length-prefixed UUID and a business-type byte. Every other type adds four header bytes, a
 * length-prefixed UUID and a 4-byte length-prefixed content string encrypted with SecretCipher.
 * encode writes the version byte itself, while decode expects TransportDecoder to have consumed it
 * already. decode returns null when the buffer holds only part of a frame.
 */
package com.lorvalix.push.transport;

import com.lorvalix.push.crypto.SecretCipher;
import com.lorvalix.push.netinfo.NetInfoManager;
import com.lorvalix.push.vo.NetInfo;
import com.lorvalix.push.vo.TransportVO;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/****************************************
 * 
 * 
 *版本信息 [1]
 *消息类型 [1] 
 注：消息类型为00 01，只有以上字段
 *
 *UUID长度 [1]                  |
 *唯一标识 [UUID长度]           |
 *业务类型 [1]                  |
 注：消息类型为03，只有以上字段
 *  
 *系统类型 [1]
 *业务类型 [1]
 *消息等级 [1]
 *是否压缩 [1]
 *UUID长度 [1]                | 
 *唯一标识 [UUID长度]         |
 *内容长度 [4]                |
 *消息内容 [消息内容长度]     |  
 *
 *      
 ***********************************/

public class TransportCodec {
    
    /**
     * Takes the key from the stored NetInfo when one exists, except for the message types handled
     * below.
     */
    public static ChannelBuffer encode(TransportVO vo) throws IOException {
        ChannelBuffer buffer = null;
        if (vo.getMsgType() == 0 || 
                vo.getMsgType() == 1) {
            // Dynamic buffers grow as needed, so the capacity given here only sizes the first
            // allocation.
            buffer = ChannelBuffers.dynamicBuffer(2);     
            buffer.writeByte(3);
            buffer.writeByte(vo.getMsgType());
        }
        else {
            // The UUID is UTF-8 encoded and must be non-null for every type other than 0 and 1.
            // Its byte length is written as a single byte.
            byte[] uuid = vo.getUuid().getBytes("utf-8");
            if (vo.getMsgType() == 3) {
                // For example, uuid "ab" gives 3 + 2 + 1 = 6 bytes: 3, 3, 2, 'a', 'b', busType.
                buffer = ChannelBuffers.dynamicBuffer(3 + uuid.length + 1);
                buffer.writeByte(3);
                buffer.writeByte(vo.getMsgType());
                buffer.writeByte(uuid.length);
                buffer.writeBytes(uuid);
                buffer.writeByte(vo.getBusType());
            }
            else {
                NetInfo netInfo = NetInfoManager.getInstance().getNetInfo();
                SecretCipher secretCipher = null;
                if (netInfo != null) {
                    String secretKey = NetInfoManager.getInstance().getNetInfo().getSecretKey();
                    secretCipher = new SecretCipher(secretKey);
                }
                // message types 9 and 4 are encrypted with the default cipher
                if (vo.getMsgType() == 9 || 
                        vo.getMsgType() == 4) {
                    secretCipher = new SecretCipher();
                }
                String content = secretCipher.encrypt(vo.getContent());
                byte[] contentBytes = content.getBytes("utf-8");// 编码后的内容
                // Seven single-byte fields come before the UUID. For example, a 36-byte UUID and
                // 100 content bytes give 7 + 36 + 4 + 100 = 147 bytes.
                buffer = ChannelBuffers.dynamicBuffer(1 + 1 + 1 + 1 + 1 + 1 + 1 + 
                        uuid.length + // uuid
                        4 + // 内容长度
                        contentBytes.length);
        
                buffer.writeByte(3);
                buffer.writeByte(vo.getMsgType());
                buffer.writeByte(vo.getSysType());
                buffer.writeByte(vo.getBusType());
                buffer.writeByte(vo.getLevel());
                buffer.writeByte(vo.getIsGZip());
                buffer.writeByte(uuid.length);
                buffer.writeBytes(uuid);
                // Written big-endian, which is the Netty default byte order, and read back with
                // readInt in decode.
                buffer.writeInt(contentBytes.length);
                buffer.writeBytes(contentBytes);
            }
        }
        
        return buffer;
    }
    
    /**
     * Each branch checks readableBytes before reading, so a short buffer yields null rather than
     * an index error.
     */
    public static TransportVO decode(ChannelBuffer buffer) throws IOException {
        TransportVO messageVO = new TransportVO();

        // Set directly because TransportDecoder has already read and checked the version byte.
        messageVO.setVersion((byte) 3);
        if (buffer.readableBytes() >= 1) {
            messageVO.setMsgType(buffer.readByte());
            if (messageVO.getMsgType() == 0 || 
                    messageVO.getMsgType() == 1) {
                return messageVO;
            }
            else if (messageVO.getMsgType() == 3) {
                int uuidLength;
                // Requires the length byte plus at least one more byte. It then requires
                // uuidLength + 1 bytes for the UUID and the business type. For example, uuidLength
                // 2 needs 3 further bytes.
                if (buffer.readableBytes() > 1) {
                    uuidLength = buffer.readUnsignedByte();// uuid长度
                    if (buffer.readableBytes() >= uuidLength + 1) {
                        byte[] uuid = new byte[uuidLength];// uuid
                        buffer.readBytes(uuid);
                        messageVO.setUuid(new String(uuid, "utf-8"));// 唯一标识
                        messageVO.setBusType(buffer.readByte());
                        return messageVO;
                    }
                }
                return null;
            }
            // Each nested check requires more than one byte to remain, so the next field and at
            // least one later byte are present before reading.
            if (buffer.readableBytes() > 1) {
                messageVO.setSysType(buffer.readByte());
                
                if (buffer.readableBytes() > 1) {
                    messageVO.setBusType(buffer.readByte());// 业务类型
                    
                    if (buffer.readableBytes() > 1) {
                        messageVO.setLevel(buffer.readByte());// 消息等级
                        
                        if (buffer.readableBytes() > 1) {
                            messageVO.setIsGZip(buffer.readByte());// 是否压缩
                            if (buffer.readableBytes() > 1) {
                                int uuidLength = buffer.readUnsignedByte();// uuid长度
                                // Strictly greater, so at least one byte must follow the UUID.
                                if (buffer.readableBytes() > uuidLength) {
                                    byte[] uuid = new byte[uuidLength];// uuid
                                    buffer.readBytes(uuid);
                                    messageVO.setUuid(new String(uuid, "utf-8"));// 唯一标识
                                    
                                    int contentLength = 0;
                                    if (buffer.readableBytes() >= 4) {
                                        contentLength = buffer.readInt();
                                        // readInt is signed, so a length with the high bit set
                                        // turns negative. The IOException then propagates out of
                                        // TransportDecoder into the pipeline.
                                        if (contentLength < 0) {
                                            throw new IOException("content length[" + contentLength + "] error");
                                        }
                                        // When the content has not fully arrived, null is
                                        // returned, and TransportDecoder rewinds the buffer to its
                                        // mark.
                                        if (buffer.readableBytes() >= contentLength) {
                                            byte[] content = new byte[contentLength];// 内容
                                            buffer.readBytes(content);
                                            // 转码
                                            messageVO.setContent(new String(content, "utf-8"));
                                            // 解密
                                            if (messageVO.getContent() != null && NetInfoManager.getInstance().getNetInfo() != null) {
                                                String secretKey = NetInfoManager.getInstance().getNetInfo().getSecretKey();
                                                messageVO.setContent(new SecretCipher(secretKey).decrypt(messageVO.getContent()));
                                            }
                                            return messageVO;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null signals an incomplete frame, never a complete but empty one.
        return null;
    }
}
