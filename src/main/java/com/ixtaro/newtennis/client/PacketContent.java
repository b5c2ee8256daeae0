/*
 * Data object for one chat-server packet, converted to and from JSON text by PacketsUtils through
 * fastjson's getter and setter mapping. The three section getters parse jsonData again on every
 * call, so a change made through setJsonData shows up at once.
 */
package com.ixtaro.newtennis.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 聊天服务器的一个数据包。
 * bigType/type 为业务大类和请求类型（如 1/2004 进出房间，1/2005 发言，1/2006 收到发言），
 * jsonData 为 {"P":{参数},"U":{"F":发送者,"T":接收者},"R":{服务器的结果，如 errmsg}}，
 * textData 为文字内容，voiceData/imageData 为语音、图片数据，answerCode 为服务器的结果码（0 成功）。
 */
public class PacketContent {

    /**
     * The text fields start as empty strings, so a packet that had only a few setters called still
     * serializes every text key as "" instead of leaving it out. The byte arrays start null.
     */
    private String bigType = "";
    private String type = "";
    private String senderCode = "";
    private String sessionId = "";
    private String deviceId = "";
    private String jsonData = "";
    private String textData = "";
    private byte[] voiceData;
    private byte[] imageData;
    private String contentType = "";
    private String encodeType = "";
    private String answerCode = "";

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getTextData() {
        return textData;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    /**
     * jsonData 里的 "P"（参数）；没有时为 null。
     */
    @JSONField(serialize = false)
    public JSONObject getPjsonObject() {
        // The serialize = false annotation keeps fastjson from treating this getter as a property,
        // so createPacket never writes a "pjsonObject" key into the packet. The U and R getters
        // work the same way.
        return getJsonObject("P");
    }

    /**
     * jsonData 里的 "U"（发送者 F、接收者 T）；没有时为 null。
     */
    @JSONField(serialize = false)
    public JSONObject getUjsonObject() {
        return getJsonObject("U");
    }

    /**
     * jsonData 里的 "R"（服务器结果，如 errmsg）；没有时为 null。
     */
    @JSONField(serialize = false)
    public JSONObject getRjsonObject() {
        return getJsonObject("R");
    }

    /**
     * Parses the whole jsonData on each call. For {"P":{"id":"5"},"U":{"F":"a","T":"b"}}, key "U"
     * gives {"F":"a","T":"b"} and key "R" gives null because that section is missing.
     */
    private JSONObject getJsonObject(String key) {
        // Null or empty jsonData returns null without parsing, so a packet that carries only text
        // gives null for every section.
        if (jsonData == null || jsonData.length() == 0) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(jsonData);
            return object == null ? null : object.getJSONObject(key);
        } catch (Exception e) {
            // Malformed JSON ends here with the stack trace printed, and the caller gets the same
            // null as for a missing section.
            e.printStackTrace();
            return null;
        }
    }
}
