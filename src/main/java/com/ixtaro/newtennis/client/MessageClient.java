/*
 * Keeps one MINA socket session to a fixed host and port. sendMessage opens it lazily through
 * connect() and opens it again the same way after it drops. Text goes out and comes in through a
 * codec filter built from YdbMessageEncoder and YdbMessageDecoder. Every event the connector
 * reports goes to the inner DispatchHandler, which forwards it to the handler that setIoHandler
 * last stored. sendMessage and close are synchronized on the instance, and connect runs only
 * inside sendMessage, so the session and connector are never built and torn down at the same time.
 */
package com.ixtaro.newtennis.client;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;

/**
 * 聊天服务器的长连接（Apache MINA）。第一次发送时连接，断开后下次发送再连。
 * 收到的报文交给最近一次 setIoHandler 设置的处理器。
 */
public class MessageClient {

    private static final String CHARSET = "UTF-8";
    /**
     * Serves both as the connect timeout and as the wait for a single write: 10 * 1000 = 10000 ms.
     */
    private static final long CONNECT_TIMEOUT = 10 * 1000L;

    private final String host;
    private final int port;
    private NioSocketConnector connector;
    private IoSession session;
    /**
     * Volatile because MINA calls DispatchHandler on its own I/O threads while setIoHandler is
     * called from other threads. Each event reads the field once, so a swap takes effect from the
     * next event on the same session.
     */
    private volatile IoHandler ioHandler;

    public MessageClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setIoHandler(IoHandler ioHandler) {
        this.ioHandler = ioHandler;
    }

    /**
     * 发出一个报文；连接不上或写出失败时为 false。
     */
    public synchronized boolean sendMessage(String message) {
        // False here means no session could be opened within the timeout; the message is not kept
        // for a later attempt.
        if (!connect()) {
            return false;
        }
        WriteFuture writeFuture = session.write(message);
        // True only if the write finished within 10 seconds, was actually written, and the session
        // is still connected afterwards; a wait that times out gives false.
        return writeFuture.awaitUninterruptibly(CONNECT_TIMEOUT) && writeFuture.isWritten() && session.isConnected();
    }

    /**
     * Disposing the connector as well as the session means the next sendMessage builds a new
     * connector and filter chain from scratch.
     */
    public synchronized void close() {
        if (session != null) {
            session.closeNow();
            session = null;
        }
        if (connector != null) {
            connector.dispose();
            connector = null;
        }
    }

    private boolean connect() {
        // A session closed by the peer stays referenced but reports not connected, so it is
        // replaced here by a new connect.
        if (session != null && session.isConnected()) {
            return true;
        }
        // The connector and its codec are built once and reused for every reconnect; a failed
        // connect keeps them for the next attempt.
        if (connector == null) {
            connector = new NioSocketConnector();
            connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
            // This factory hands the same encoder and decoder instances to every session this
            // connector opens.
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ProtocolCodecFactory() {
                private final ProtocolEncoder encoder = new YdbMessageEncoder(1024, CHARSET);
                private final ProtocolDecoder decoder = new YdbMessageDecoder(CHARSET);

                @Override
                public ProtocolEncoder getEncoder(IoSession session) {
                    return encoder;
                }

                @Override
                public ProtocolDecoder getDecoder(IoSession session) {
                    return decoder;
                }
            }));
            connector.setHandler(new DispatchHandler());
        }
        ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
        // Waits at most CONNECT_TIMEOUT; a connection still pending after that counts as not
        // connected and the send is refused.
        future.awaitUninterruptibly(CONNECT_TIMEOUT);
        if (!future.isConnected()) {
            return false;
        }
        session = future.getSession();
        return true;
    }

    /**
     * 把连接上的事件转给当前的处理器。
     */
    private class DispatchHandler extends IoHandlerAdapter {

        /**
         * Only these four events are passed on; the rest, such as a session opening or a message
         * being sent, fall to IoHandlerAdapter's defaults. Events that arrive while no handler is
         * set are dropped.
         */
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            IoHandler handler = ioHandler;
            if (handler != null) {
                handler.messageReceived(session, message);
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            IoHandler handler = ioHandler;
            if (handler != null) {
                handler.exceptionCaught(session, cause);
            }
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            IoHandler handler = ioHandler;
            if (handler != null) {
                handler.sessionClosed(session);
            }
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            IoHandler handler = ioHandler;
            if (handler != null) {
                handler.sessionIdle(session, status);
            }
        }
    }
}
