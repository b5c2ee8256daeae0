package com.ixtaro.newtennis.client;

import com.ixtaro.newtennis.common.URLManage;

/**
 * 全应用共用一个聊天服务器连接（URLManage.SERVERIP:SERVERPORT）。
 * When the JVM system property "chatserver" is set (host:port, for example -Dchatserver=127.0.0.1:16666),
 * the connection goes there instead, as the property "server" does for HTTP (net.HttpUtils).
 */
public class ClientFactory {

    private static MessageClient client;
    private static String clientAddress;

    public static synchronized MessageClient getClient() {
        String address = System.getProperty("chatserver");
        if (address == null || address.isEmpty()) {
            address = URLManage.SERVERIP + ":" + URLManage.SERVERPORT;
        }
        if (client == null || !address.equals(clientAddress)) {
            if (client != null) {
                client.close();
            }
            int colon = address.lastIndexOf(':');
            client = new MessageClient(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            clientAddress = address;
        }
        return client;
    }
}
