package com.ixtaro.newtennis.client;

import com.ixtaro.newtennis.common.URLManage;

/**
 * 全应用共用一个聊天服务器连接（URLManage.SERVERIP:SERVERPORT）。
 */
public class ClientFactory {

    private static MessageClient client;

    public static synchronized MessageClient getClient() {
        if (client == null) {
            client = new MessageClient(URLManage.SERVERIP, URLManage.SERVERPORT);
        }
        return client;
    }
}
