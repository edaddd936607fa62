/*
 * Stand-in for the app's backend server (which this machine lacks): a small working replacement,
 * in memory, seeded from stubs/server/data.json. It serves the paths of ApiService and LoginService
 * on loopback only, reads the parameters from the query or a form body (the login, password change
 * and bank card calls POST them as a form), decodes "q" and checks "s" with the app's own
 * ParamEncoder and SignUtil, and answers {code, msg, u, content:{code, msg, u, vi, re}}, computed
 * from the request and its data.
 * A forced version (code 2) newer than the request's "v" answers every request with code "2" and
 * that version in "vi".
 * A multipart/form-data body is read into the call's parts (the upload); files the store keeps are
 * served as they are under their path (GET).
 *
 * Adding a path: write one handler method in a *Paths class (or a new one) and register it in that
 * class's register(...); a new class gets one line in routes() below.
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=com.ixberel.stubs.backend.BackendServer
 *        [-Dexec.args="--port 8080 --data stubs/server/data.json"]
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.httpmanage.security.ParamEncoder;
import com.ixberel.base_module.httpmanage.security.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One path's work: returns the answer's "re", or throws ApiError. */
    public interface Handler {
        Object handle(Call call);
    }

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private HttpServer http;

    public BackendServer(Store store) {
        this.store = store;
        routes();
    }

    private void routes() {
        new LoginPaths(store).register(routes);
        new HomePaths(store).register(routes);
        new SettingPaths(store).register(routes);
        new UploadPaths(store).register(routes);
        new VehiclePaths(store).register(routes);
        new TaskPaths(store).register(routes);
        new ReportPaths(store).register(routes);
    }

    public Store getStore() {
        return store;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        store.setRoot(getRoot());
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The root the app's ApiUrls points at, e.g. http://127.0.0.1:8080/ */
    public String getRoot() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The raw query of the last request on the path ("" when it had none), or null before any. */
    public String lastQuery(String path) {
        return queries.get(path);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] file = store.file(path);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            send(exchange, 200, file);
            return;
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            send(exchange, 404, "{\"code\":\"404\",\"msg\":\"no such path\"}");
            return;
        }
        String raw = exchange.getRequestURI().getRawQuery();
        queries.put(path, raw == null ? "" : raw);
        Map<String, String> params = query(raw);
        params.putAll(form(exchange));
        Map<String, Call.Part> parts = parts(exchange);
        send(exchange, 200, JSON.toJSONString(answer(path, handler, params, parts)));
    }

    /** Checks the signature, decodes q, runs the handler and wraps what it gives. */
    Map<String, Object> answer(String path, Handler handler, Map<String, String> params, Map<String, Call.Part> parts) {
        String q = params.get("q");
        String c = params.get("c");
        String v = params.get("v");
        String u = params.get("u");
        String s = params.get("s");
        try {
            if (q == null || c == null || v == null || s == null) {
                throw ApiError.refused("1000", "缺少参数");
            }
            if (!SignUtil.sign(c, v, q, u).equals(s)) {
                throw ApiError.refused("1001", "签名校验失败");
            }
            JSONObject body;
            try {
                body = JSON.parseObject(ParamEncoder.decode(q));
            } catch (RuntimeException e) {
                throw ApiError.refused("1002", "参数解析失败");
            }
            JSONObject forced = LoginPaths.newer(store, Integer.parseInt(v), true);
            if (forced != null) {
                return wrap("2", "", u, content(2, "", u, forced, null));
            }
            Call call = new Call(store, path, body == null ? new JSONObject() : body, c, v, u, parts);
            Object re = handler.handle(call);
            return wrap("1", "", call.answerU(), content(1, call.answerMsg(), call.answerU(), null, re));
        } catch (ApiError e) {
            if (e.topLevel) {
                return wrap(e.code, e.getMessage(), u, null);
            }
            return wrap("1", "", u, content(Integer.parseInt(e.code), e.getMessage(), u, null, null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return wrap("500", "服务器内部错误", u, null);
        }
    }

    private static Map<String, Object> content(int code, String msg, String u, Object vi, Object re) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("code", code);
        content.put("msg", msg);
        content.put("u", u);
        content.put("vi", vi);
        content.put("re", re);
        return content;
    }

    private static Map<String, Object> wrap(String code, String msg, String u, Object content) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("u", u == null ? "" : u);
        answer.put("content", content);
        return answer;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** The fields of an application/x-www-form-urlencoded body; none for any other body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            return new HashMap<>();
        }
        return query(new String(readBody(exchange), StandardCharsets.ISO_8859_1));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    /** The parts of a multipart/form-data body by their name; none for any other body. */
    private static Map<String, Call.Part> parts(HttpExchange exchange) throws IOException {
        Map<String, Call.Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"))
                .getBytes(StandardCharsets.ISO_8859_1);
        // With a CRLF in front, the first delimiter looks like every later one.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write('\r');
        body.write('\n');
        body.write(readBody(exchange));
        byte[] all = body.toByteArray();
        int at = indexOf(all, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= all.length && all[at + delimiter.length] != '-') {
            int head = at + delimiter.length + 2;
            int data = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = indexOf(all, delimiter, data);
            if (data < 4 || next < 0) {
                break;
            }
            String headers = new String(all, head, data - 4 - head, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?is).*[; ]name=\"([^\"]*)\".*", "$1");
            String fileName = headers.matches("(?is).*filename=\".*")
                    ? headers.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1") : null;
            parts.put(name, new Call.Part(fileName, Arrays.copyOfRange(all, data, next)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] bytes, byte[] sought, int from) {
        for (int i = Math.max(0, from); i + sought.length <= bytes.length; i++) {
            int j = 0;
            while (j < sought.length && bytes[i + j] == sought[j]) {
                j++;
            }
            if (j == sought.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String data = Store.DEFAULT_DATA;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = args[i + 1];
            }
        }
        BackendServer server = new BackendServer(Store.load(data)).start(port);
        System.out.println("Backend stand-in on " + server.getRoot());
    }
}
