/*
 * Host side: a stand-in for the app's two servers (the backend and the SMS service, which can't
 * be had here), in one small HTTP server on this machine's loopback. It does each endpoint's work
 * on what it keeps: users, codes sent to numbers, uploaded images (served under edimage/), the
 * app's current version and package (served under download/), and uploaded records. Replies take
 * the backend's shape: error "0000" on success, information, datas. Starting it points the app's
 * addresses at it, through the settings ApiManager and SMSApiManager read.
 */
package com.obneno.ring.funsport2.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {
    private static Backend instance;

    public final String url;
    /** Users by number. */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** The last code sent to each number. */
    public final Map<String, String> codes = new HashMap<>();
    /** Uploaded images by name. */
    public final Map<String, byte[]> images = new HashMap<>();
    /** Uploaded sport records. */
    public final List<Map<String, String>> records = new ArrayList<>();
    /** The app's current version on the server, and its package; no package: the download fails. */
    public String version = "1";
    public byte[] appPackage = "placeholder app package".getBytes(StandardCharsets.UTF_8);
    /** Every request's path and fields, in order. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 1;

    private Backend() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("funsport2.base_url", url);
        System.setProperty("funsport2.sms_base_url", url);
    }

    /** The server, started once for the run. */
    public static synchronized Backend get() {
        try {
            if (instance == null) {
                instance = new Backend();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    /** The server, with nothing kept. */
    public static Backend fresh() {
        get();
        synchronized (instance) {
            instance.users.clear();
            instance.codes.clear();
            instance.images.clear();
            instance.records.clear();
            instance.requests.clear();
            instance.version = "1";
            instance.appPackage = "placeholder app package".getBytes(StandardCharsets.UTF_8);
        }
        return instance;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = read(exchange.getRequestBody());
        if (exchange.getRequestMethod().equals("GET")) {
            requests.add(Collections.singletonMap("path", path));
            byte[] file = path.startsWith("edimage/") ? images.get(path.substring(8))
                    : path.equals("download/funsport2.apk") ? appPackage : null;
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<>();
        byte[] upload = type != null && type.startsWith("multipart/")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9), fields) : form(body, fields);
        Map<String, String> request = new LinkedHashMap<>(fields);
        request.put("path", path);
        requests.add(request);
        Object reply = answer(path, fields, upload);
        reply(exchange, reply == null ? 404 : 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> f, byte[] upload) {
        Map<String, String> user = users.get(f.get("user_mobile"));
        switch (path) {
            case "ObnenoB2B_LZ/identify":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(f.get("cMob"), code);
                return reply("0000", code, null);
            case "easydevice/user/register":
                if (user != null) {
                    return reply("0001", "This number is already registered", null);
                }
                user = new LinkedHashMap<>();
                user.put("user_id", String.valueOf(nextId++));
                user.put("mobile", f.get("user_mobile"));
                user.put("password", f.get("user_pwd"));
                users.put(f.get("user_mobile"), user);
                return reply("0000", "Registered", visible(user));
            case "easydevice/user/login":
                if (user == null || !user.get("password").equals(f.get("user_pwd"))) {
                    return reply("0002", "Wrong number or password", null);
                }
                user.put("token", Long.toHexString(random.nextLong()));
                Map<String, String> login = visible(user);
                login.put("token", user.get("token"));
                return reply("0000", "Logged in", Arrays.asList(login));
            case "easydevice/user/updateUserInfo":
                user = byId(f.get("user_id"));
                if (user == null) {
                    return reply("0003", "No such user", null);
                }
                String[][] names = {{"nickName", "nick_name"}, {"sex", "sex"}, {"age", "age"}, {"height", "height"},
                        {"weight", "weight"}, {"targetStep", "steps"}, {"unit", "unit"}, {"headerImg", "header_img"}};
                for (String[] name : names) {
                    if (f.containsKey(name[0])) {
                        user.put(name[1], f.get(name[0]));
                    }
                }
                return reply("0000", "Updated", visible(user));
            case "easydevice/user/upload":
                if (byId(f.get("user_id")) == null || upload == null) {
                    Map<String, String> failed = new HashMap<>();
                    failed.put("error", "0003");
                    failed.put("information", "No such user");
                    return failed;
                }
                String name = "head" + (images.size() + 1) + ".png";
                images.put(name, upload);
                Map<String, String> stored = new HashMap<>();
                stored.put("error", "0000");
                stored.put("information", name);
                return stored;
            case "easydevice/user/modifyPassword":
                if (user == null || !user.get("password").equals(f.get("old_pwd"))) {
                    return reply("0002", "Wrong number or password", null);
                }
                user.put("password", f.get("new_pwd"));
                return reply("0000", "Password changed", Arrays.asList(visible(user)));
            case "easydevice/user/lostPassword":
                if (user == null) {
                    return reply("0003", "No such user", null);
                }
                user.put("password", f.get("user_pwd"));
                return reply("0000", "Password set", Arrays.asList(visible(user)));
            case "easydevice/valuesetting/getValueSettingList":
                Map<String, String> setting = new HashMap<>();
                setting.put("var_value", version);
                setting.put("ext1", url + "download/funsport2.apk");
                return reply("0000", f.get("var_name"), Arrays.asList(setting));
            case "easydevice/eqp/uploadEqpData_btooth_MCube":
                records.add(f);
                return reply("0000", "Kept", null);
            case "easydevice/page/getAppPages":
                return reply("0000", "", new ArrayList<>());
            default:
                return null;
        }
    }

    private Map<String, String> byId(String id) {
        for (Map<String, String> user : users.values()) {
            if (user.get("user_id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** A user as the app sees it: without the number, password and token. */
    private static Map<String, String> visible(Map<String, String> user) {
        Map<String, String> shown = new LinkedHashMap<>(user);
        shown.remove("mobile");
        shown.remove("password");
        shown.remove("token");
        return shown;
    }

    private static Map<String, Object> reply(String error, String information, Object datas) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", error);
        reply.put("information", information);
        reply.put("datas", datas);
        return reply;
    }

    private static byte[] form(byte[] body, Map<String, String> fields) throws IOException {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return null;
    }

    /** Puts the text parts in fields and returns the file part's bytes. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.length() - 2);
            int n = headers.indexOf("name=\"");
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
