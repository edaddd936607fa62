/*
 * Stand-in for the push server (route call and TCP push node), which this machine lacks. It speaks the
 * protocol as com.lorvalix.push writes it, with the project's own SecretCipher and TransportCodec:
 * - POST <route url>/hostmanage/getnetinfo: `param` is decrypted with the default key and checked; the
 *   answer, encrypted with the default key, names the TCP node on loopback and the session key;
 * - TCP: checks the connect message (type 9) against the session key, answers a heart level (8) with the
 *   interval message (13), answers heartbeats (0) with 1, pushes messages (2) and records their acks (3).
 * Binds loopback only. Start: see README ("Push server stand-in"); a line typed on stdin is pushed (pushLine).
 */
package stubs.push;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvalix.push.crypto.SecretCipher;
import com.lorvalix.push.netinfo.NetInfoManager;
import com.lorvalix.push.transport.TransportDecoder;
import com.lorvalix.push.transport.TransportEncoder;
import com.lorvalix.push.vo.NetInfo;
import com.lorvalix.push.vo.TransportVO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class PushServer {

    private static final String LOOPBACK = "127.0.0.1";

    private final String secretKey;
    private final List<TransportVO> frames = new ArrayList<TransportVO>();
    private final ChannelGroup sessions = new DefaultChannelGroup("push-sessions");
    private volatile boolean answerHeartbeats = true;
    private volatile boolean verbose = false;
    private HttpServer http;
    private NioServerSocketChannelFactory factory;
    private Channel tcp;

    public PushServer(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Starts both servers on loopback; a port of 0 takes a free one. */
    public void start(int httpPort, int tcpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), httpPort), 0);
        http.createContext("/hostmanage/getnetinfo", this::route);
        http.start();
        factory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
        ServerBootstrap bootstrap = new ServerBootstrap(factory);
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setPipelineFactory(() -> Channels.pipeline(new Decoder(), new Session(), new TransportEncoder()));
        tcp = bootstrap.bind(new InetSocketAddress(InetAddress.getByName(LOOPBACK), tcpPort));
        // The codec encrypts with the session key that NetInfoManager holds: load it through this route call.
        NetInfo info = NetInfoManager.getInstance().fetchNetInfo(routeUrl(), "push-server", "0", "3", "server");
        if (info == null || info.getPortList().isEmpty()) {
            throw new IOException("route call to " + routeUrl() + " failed");
        }
    }

    public void stop() {
        sessions.close().awaitUninterruptibly();
        tcp.close().awaitUninterruptibly();
        factory.releaseExternalResources();
        http.stop(0);
    }

    public String routeUrl() {
        return "http://" + LOOPBACK + ":" + http.getAddress().getPort();
    }

    public int tcpPort() {
        return ((InetSocketAddress) tcp.getLocalAddress()).getPort();
    }

    public int sessionCount() {
        return sessions.size();
    }

    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    /** Pushes a message (type 2) to every checked session; the codec encrypts the content with the session key. */
    public void push(String uuid, byte busType, byte level, String content) {
        TransportVO vo = new TransportVO();
        vo.setMsgType((byte) 2);
        vo.setUuid(uuid);
        vo.setBusType(busType);
        vo.setLevel(level);
        vo.setContent(content);
        sessions.write(vo);
    }

    /** The frames of one type received from checked sessions so far, contents decrypted. */
    public List<TransportVO> frames(byte msgType) {
        List<TransportVO> list = new ArrayList<TransportVO>();
        synchronized (frames) {
            for (TransportVO vo : frames) {
                if (vo.getMsgType() == msgType) {
                    list.add(vo);
                }
            }
        }
        return list;
    }

    /** Waits up to timeoutMs until `count` frames of the type have come; returns the last of them, or null. */
    public TransportVO await(byte msgType, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (frames) {
            List<TransportVO> list;
            while ((list = frames(msgType)).size() < count) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                frames.wait(left);
            }
            return list.get(count - 1);
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        int status = 400;
        String body = "";
        String param = formValue(readAll(exchange.getRequestBody()), "param");
        String json = "POST".equals(exchange.getRequestMethod()) ? new SecretCipher().decrypt(param) : null;
        JSONObject request = json == null ? null : JSONObject.parseObject(json);
        if (request != null && !isEmpty(request.getString("dt")) && "3".equals(request.getString("sdkv"))) {
            JSONObject answer = new JSONObject();
            answer.put("result", "success");
            answer.put("k", secretKey);
            answer.put("mesfre", "0");
            answer.put("posfre", "0");
            answer.put("h1", "10");
            answer.put("h2", "60");
            answer.put("h3", "600");
            answer.put("message", nodes());
            answer.put("port", nodes());
            answer.put("secondary", new JSONArray());
            status = 200;
            body = new SecretCipher().encrypt(answer.toJSONString());
        }
        log("route call " + (status == 200 ? "answered" : "refused") + ": " + json);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONArray nodes() {
        JSONObject node = new JSONObject();
        node.put("ip", LOOPBACK);
        node.put("port", tcpPort());
        JSONArray nodes = new JSONArray();
        nodes.add(node);
        return nodes;
    }

    /** The client's frame decoder; the codec decrypts every content with the session key, so a connect
     *  message (default key) has its ciphertext read from the frame again. */
    private class Decoder extends TransportDecoder {
        @Override
        protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
            int start = buffer.readerIndex();
            TransportVO vo = (TransportVO) super.decode(ctx, channel, buffer);
            if (vo != null && (vo.getMsgType() == 9 || vo.getMsgType() == 4)) {
                int uuidLength = buffer.getUnsignedByte(start + 6);
                int contentLength = buffer.getInt(start + 7 + uuidLength);
                String text = buffer.toString(start + 11 + uuidLength, contentLength, StandardCharsets.UTF_8);
                vo.setContent(new SecretCipher().decrypt(text));
            }
            return vo;
        }
    }

    private class Session extends SimpleChannelHandler {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            TransportVO vo = (TransportVO) e.getMessage();
            Channel channel = e.getChannel();
            log("received " + vo + " content=" + vo.getContent());
            if (vo.getMsgType() == 9) {
                String content = vo.getContent();
                String[] fields = content == null ? new String[0] : content.split("#", -1);
                if (fields.length == 5 && fields[0].startsWith("connect") && fields[4].equals(secretKey.substring(1, 3))) {
                    sessions.add(channel);
                } else {
                    log("connect refused");
                    channel.close();
                    return;
                }
            } else if (!sessions.contains(channel)) {
                return;
            } else if (vo.getMsgType() == 8) {
                TransportVO interval = new TransportVO();
                interval.setMsgType((byte) 13);
                interval.setContent(vo.getContent());
                channel.write(interval);
            } else if (vo.getMsgType() == 0 && answerHeartbeats) {
                TransportVO reply = new TransportVO();
                reply.setMsgType((byte) 1);
                channel.write(reply);
            }
            synchronized (frames) {
                frames.add(vo);
                frames.notifyAll();
            }
        }
    }

    private void log(String line) {
        if (verbose) {
            System.out.println("push-server: " + line);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int read; (read = in.read(buf)) != -1; ) {
            out.write(buf, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String formValue(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Options: --http PORT (default 9300), --tcp PORT (default 9100). Each line typed on stdin is pushed. */
    public static void main(String[] args) throws Exception {
        int httpPort = 9300;
        int tcpPort = 9100;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--http".equals(args[i])) {
                httpPort = Integer.parseInt(args[i + 1]);
            } else if ("--tcp".equals(args[i])) {
                tcpPort = Integer.parseInt(args[i + 1]);
            }
        }
        PushServer server = new PushServer(UUID.randomUUID().toString().replace("-", ""));
        server.verbose = true;
        server.start(httpPort, tcpPort);
        System.out.println("push-server: route url " + server.routeUrl() + ", TCP node " + LOOPBACK + ":" + server.tcpPort());
        System.out.println("push-server: each line typed here is pushed: TYPE|TITLE|TEXT|URL|PUBLISHID, or plain text"
                + " (type 11); Ctrl-C stops it");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String uuid = server.pushLine(line);
            System.out.println("push-server: pushed " + uuid + " to " + server.sessionCount() + " session(s)");
        }
        Thread.currentThread().join();
    }

    /**
     * Pushes a typed line (level 0) and returns its uuid. "TYPE|TITLE|TEXT|URL|PUBLISHID" (URL and PUBLISHID may
     * be left out) goes with busType TYPE, e.g. "8|新车上架|点开看看|127.0.0.1:8080/h5/news/9001|9001"; any other
     * line goes with busType 11, titled "push-server". The content is {"msg":{title, content, url,
     * currentLongTime, publishId}}, as the app's PushBean reads it.
     */
    public String pushLine(String line) {
        String[] f = line.split("\\|", -1);
        boolean typed = f.length >= 3 && f[0].trim().matches("\\d{1,3}");
        JSONObject msg = new JSONObject();
        msg.put("title", typed ? f[1] : "push-server");
        msg.put("content", typed ? f[2] : line);
        if (typed && f.length > 3 && !f[3].trim().isEmpty()) {
            msg.put("url", f[3].trim());
        }
        if (typed && f.length > 4 && f[4].trim().matches("\\d+")) {
            msg.put("publishId", Integer.valueOf(f[4].trim()));
        }
        msg.put("currentLongTime", System.currentTimeMillis());
        JSONObject content = new JSONObject();
        content.put("msg", msg);
        String uuid = UUID.randomUUID().toString();
        push(uuid, typed ? (byte) Integer.parseInt(f[0].trim()) : (byte) 11, (byte) 0, content.toJSONString());
        return uuid;
    }
}
