/*
 * Callbacks for one chat-server request: a received packet, a failure message, and the end of the
 * send.
 */
package com.ixtaro.newtennis.client;

import org.apache.mina.core.session.IoSession;

/**
 * 聊天服务器的回应。回调在网络线程上，改界面要切回主线程。
 */
public interface ResponseListener {

    /**
     * 收到一个报文（PacketsUtils.parsePacket 可解析）。
     */
    void onResponseSuccess(IoSession session, String obj);

    void onResponseFail(String message);

    /**
     * 一次发送结束（无论成功与否）。
     */
    void onAfter();
}
