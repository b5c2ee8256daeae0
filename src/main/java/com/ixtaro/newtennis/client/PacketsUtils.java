/*
 * Thin fastjson wrappers for PacketContent: createPacket writes a packet as JSON text and
 * parsePacket reads it back.
 */
package com.ixtaro.newtennis.client;

import com.alibaba.fastjson.JSON;

/**
 * 数据包与报文文本的转换。报文是数据包的 JSON 文本（字节数组为 Base64），
 * 由 YdbMessageEncoder 加上 4 字节长度后发出，YdbMessageDecoder 按长度取回。
 */
public class PacketsUtils {

    public static String createPacket(PacketContent packet) {
        return JSON.toJSONString(packet);
    }

    /**
     * 不是数据包的文本返回 null。
     */
    public static PacketContent parsePacket(String text) {
        // Any parse error is printed and turned into null, so callers must check for null.
        try {
            return JSON.parseObject(text, PacketContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
