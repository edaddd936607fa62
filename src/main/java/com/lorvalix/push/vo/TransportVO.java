/*
 * Mutable value object for one push frame: a version, five single-byte header fields, a uuid and a
 * text content, each read and written through plain getters and setters. By default the version is
 * 3, the other bytes are zero, the uuid is empty and the content is null. An unfilled frame
 * therefore still has a uuid to encode.
 */
package com.lorvalix.push.vo;

/**
 * 推送通道传输的一帧消息，字段布局见 TransportCodec
 */
public class TransportVO {

    // TransportEncoder 只接受版本 3
    private byte version = 3;
    private byte msgType;
    private byte sysType;
    private byte busType;
    private byte level;
    private byte isGZip;
    // TransportCodec.encode 对 0、1 以外的类型都读取 uuid
    private String uuid = "";
    /**
     * Null until set; toString then reports a content length of -1.
     */
    private String content;

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public byte getSysType() {
        return sysType;
    }

    public void setSysType(byte sysType) {
        this.sysType = sysType;
    }

    public byte getBusType() {
        return busType;
    }

    public void setBusType(byte busType) {
        this.busType = busType;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public byte getIsGZip() {
        return isGZip;
    }

    public void setIsGZip(byte isGZip) {
        this.isGZip = isGZip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // content 可能是明文消息，只记录长度
        return "TransportVO[version=" + version + ", msgType=" + msgType + ", sysType=" + sysType
                + ", busType=" + busType + ", level=" + level + ", isGZip=" + isGZip + ", uuid=" + uuid
                + ", contentLength=" + (content == null ? -1 : content.length()) + "]";
    }
}
