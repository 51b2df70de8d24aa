// Socket.IO server of the stand-in backend (netty-socketio 1.7, Engine.IO v3 as the app's socket.io-client 1.0.2 speaks):
// conversation rooms, chat relay and storage, delegate tracking. The same port answers plain HTTP through Backend.http.
package com.brareto.sa.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.util.Map;

final class Chat {
    final int port;
    private final Backend b;
    private final SocketIOServer io;
    private final ObjectMapper mapper = new ObjectMapper();

    Chat(Backend b, String host, int port) {
        this.b = b;
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname(host);
        c.setPort(port);
        c.setMaxHttpContentLength(32 << 20);
        c.setMaxFramePayloadLength(1 << 20);
        c.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(c);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline p) {
                super.addSocketioHandlers(p);
                p.addBefore(AUTHORIZE_HANDLER, "rest", new Rest());
            }
        });
        io.addEventListener("adduser", Map.class, (cl, m, ack) -> {
            JsonObject d = json(m);
            cl.set("uid", Backend.num(d, "client"));
            cl.joinRoom("c" + Backend.num(d, "conversation"));
        });
        io.addEventListener("sendmessage", Map.class, (cl, m, ack) -> send(cl, json(m)));
        io.addEventListener("addtracker", Map.class, (cl, m, ack) -> {
            JsonObject d = json(m);
            cl.set("track", Backend.num(d, "user_id"));
            cl.joinRoom("t" + Backend.num(d, "user_id"));
        });
        io.addEventListener("updatelocation", Map.class, (cl, m, ack) -> {
            JsonObject d = json(m);
            Integer uid = d.has("user_id") ? (Integer) Backend.num(d, "user_id") : cl.has("uid") ? cl.get("uid") : cl.get("track");
            if (uid == null || !d.has("lat") || !d.has("lng")) return;
            synchronized (b) {
                JsonObject u = b.users.get(uid);
                if (u != null) {
                    u.addProperty("lat", Backend.str(d, "lat"));
                    u.addProperty("long", Backend.str(d, "lng"));
                }
            }
            JsonObject loc = Backend.obj("lat", d.get("lat"), "lng", d.get("lng"), "bearing", d.has("bearing") ? d.get("bearing") : 0);
            io.getRoomOperations("t" + uid).sendEvent("trackorder", cl, map(loc));
        });
        try {
            io.start();
        } catch (RuntimeException e) {
            io.stop();
            throw e;
        }
    }

    void stop() { io.stop(); }

    /** Stores a chat message in its conversation and relays it to the other party in the room. */
    private void send(SocketIOClient cl, JsonObject d) {
        int cid = Backend.num(d, "conversation_id"), sender = Backend.num(d, "sender_id");
        JsonObject out;
        synchronized (b) {
            JsonObject c = b.convs.get(cid);
            if (c == null || (sender != Backend.num(c, "client_id") && sender != Backend.num(c, "provider_id"))) return;
            JsonObject msg = Backend.obj("id", b.id(), "content", Backend.str(d, "content"), "type", Backend.str(d, "type"),
                    "orderStep", d.has("orderStep") ? Backend.str(d, "orderStep") : null, "date", Backend.now(), "_sender", sender);
            c.getAsJsonArray("messages").add(msg);
            out = b.api.messageOut(msg, Backend.num(d, "receiver_id"));
            out.addProperty("conversation_id", cid);
            out.addProperty("sender_id", sender);
            out.addProperty("receiver_id", Backend.num(d, "receiver_id"));
        }
        cl.joinRoom("c" + cid);
        io.getRoomOperations("c" + cid).sendEvent("receivemessage", cl, map(out));
    }

    private JsonObject json(Object m) { return Backend.GSON.toJsonTree(m).getAsJsonObject(); }

    private Object map(JsonObject o) {
        try {
            return mapper.readValue(o.toString(), Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plain HTTP requests (not /socket.io/) go to Backend.http; the connection closes after each answer. */
    private final class Rest extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest r = (FullHttpRequest) msg;
            try {
                Object[] res = b.http(r.uri(), r.headers().get("Content-Type"), r.headers().get("Authorization"), ByteBufUtil.getBytes(r.content()));
                byte[] body = (byte[]) res[2];
                FullHttpResponse resp = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf((Integer) res[0]), Unpooled.wrappedBuffer(body));
                resp.headers().set("Content-Type", res[1]).set("Content-Length", body.length).set("Connection", "close");
                ctx.writeAndFlush(resp).addListener(ChannelFutureListener.CLOSE);
            } finally {
                r.release();
            }
        }
    }
}
