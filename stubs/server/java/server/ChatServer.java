/*
 * A plain stand-in for the app's chat server (the chat of the live courts), for tests and for running the
 * app against something local. It is not the real server: it keeps rooms and passes messages between
 * their members, and records what it is sent.
 *
 * It speaks the packet format of the app's client (com.ixtaro.newtennis.client, YdbMessageEncoder and
 * YdbMessageDecoder): a packet is a 4-byte big-endian length, then that many bytes of UTF-8 text, the JSON
 * of a PacketContent (bigType, type, jsonData {"P":{…},"U":{…},"R":{…}}, textData, answerCode, …).
 *
 * - 1/2004 with P.type "0" joins the room named by P.fieldId, "1" leaves it; the sender gets the packet
 *   back as the answer, answerCode "0". With no fieldId the answer has answerCode "1" and R.errmsg.
 * - 1/2005 is a message to the room P.fieldId: the sender gets answerCode "0" (or "1" and R.errmsg when it
 *   is not in that room), and every member of the room, the sender too, gets it as a 1/2006 packet with
 *   the same jsonData and textData.
 * - Every packet received is recorded (packets(), waitFor(type)).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {

    private final ServerSocket serverSocket;
    private final Map<String, Set<Member>> rooms = new HashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final List<JSONObject> packets = new ArrayList<>();

    /** port 0 picks a free port; it listens on this machine only. */
    public ChatServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public ChatServer start() {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Member member = new Member(serverSocket.accept());
                        synchronized (ChatServer.this) {
                            members.add(member);
                        }
                        member.start();
                    } catch (IOException e) {
                        return; // closed
                    }
                }
            }
        }, "chat-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        synchronized (this) {
            for (Member member : members) {
                member.close();
            }
            members.clear();
            rooms.clear();
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** host:port, the form of the app's "chatserver" setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Every packet received, oldest first. */
    public synchronized List<JSONObject> packets() {
        return new ArrayList<>(packets);
    }

    /** Waits up to 5 s for the n-th (from 1) packet of type and returns it, or null. */
    public JSONObject waitFor(String type, int n) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            synchronized (this) {
                int seen = 0;
                for (JSONObject packet : packets) {
                    if (type.equals(packet.getString("type")) && ++seen == n) {
                        return packet;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void received(Member from, JSONObject packet) throws IOException {
        List<Member> room = new ArrayList<>();
        JSONObject answer = (JSONObject) packet.clone();
        synchronized (this) {
            packets.add(packet);
            JSONObject json = JSON.parseObject(packet.getString("jsonData"));
            JSONObject p = json == null ? null : json.getJSONObject("P");
            String fieldId = p == null ? null : p.getString("fieldId");
            String type = packet.getString("type");
            String error = null;
            if ("2004".equals(type)) {
                if (fieldId == null || fieldId.isEmpty()) {
                    error = "没有这个直播间";
                } else if ("1".equals(p.getString("type"))) {
                    Set<Member> set = rooms.get(fieldId);
                    if (set != null) {
                        set.remove(from);
                    }
                } else {
                    Set<Member> set = rooms.get(fieldId);
                    if (set == null) {
                        rooms.put(fieldId, set = new LinkedHashSet<>());
                    }
                    set.add(from);
                }
            } else if ("2005".equals(type)) {
                Set<Member> set = fieldId == null ? null : rooms.get(fieldId);
                if (set == null || !set.contains(from)) {
                    error = "未加入直播间";
                } else {
                    room.addAll(set);
                }
            }
            answer.put("answerCode", error == null ? "0" : "1");
            if (error != null) {
                JSONObject r = new JSONObject();
                r.put("errmsg", error);
                JSONObject withError = json == null ? new JSONObject() : json;
                withError.put("R", r);
                answer.put("jsonData", withError.toJSONString());
            }
        }
        from.send(answer);
        JSONObject chat = (JSONObject) packet.clone();
        chat.put("type", "2006");
        chat.put("answerCode", "0");
        for (Member member : room) {
            try {
                member.send(chat);
            } catch (IOException e) {
                // that member went away; its reader leaves the rooms
            }
        }
    }

    /** One connection: reads packets on its own thread, writes answers and room messages. */
    private class Member extends Thread {
        private final Socket socket;
        private final DataOutputStream out;

        Member(Socket socket) throws IOException {
            super("chat-member");
            setDaemon(true);
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    received(this, JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)));
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                synchronized (ChatServer.this) {
                    for (Set<Member> set : rooms.values()) {
                        set.remove(this);
                    }
                }
                close();
            }
        }

        synchronized void send(JSONObject packet) throws IOException {
            byte[] bytes = packet.toJSONString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
