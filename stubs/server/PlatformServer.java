// Stand-in for the mini-program platform's servers (an outside service): serves the mini programs
// found in a folder (one folder per app id holding app-config.json, app-service.js and the page
// files, beside them an optional meta.json of meta fields: name, version, the API white list
// "ttcode", "ttblackcode", "domains", "extra"..., and the app's "suffix_meta"): the meta
// (/api/apps/v3/meta), the suffix meta (/api/apps/suffix_meta), the plugin metas
// (/api/apps/template-plugin/meta, a plugin being a folder by its name), the package built in the
// engine's TPKG format (/api/apps/pkg/<name>.ttpkg), the md5 and the white list, black list,
// domains and extra encrypted with the key and iv of the request's ttcode; the open history kept per
// device (/api/apps/v2/history/add, list, remove); the mini program's login (/api/apps/v3/login:
// codes, sessions, anonymous and open ids kept per app and device or host session); the signed-in
// user's info (/api/apps/v2/user/info: name and avatar for the platform session of a login with a
// host session, which names its user; the default avatar a placeholder square); the order
// report (/api/apps/order/upload_order_info, kept per app and user); and the engine's settings
// (/service/settings/v3/, from bdp-settings.json in the folder).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    /** Meta fields that the platform sends encrypted. */
    private static final List<String> ENCRYPTED = List.of("ttcode", "ttblackcode", "domains", "extra");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File apps;
    /** device id -> app id -> time of the last open (s), latest last. */
    private final Map<String, LinkedHashMap<String, Long>> history = new ConcurrentHashMap<>();
    /** "app id|device id" or "app id|host session" -> the id, session and codes given. */
    private final Map<String, JSONObject> logins = new ConcurrentHashMap<>();
    /** "app id|user id" -> reported order numbers. */
    private final Map<String, List<String>> orders = new ConcurrentHashMap<>();

    public PlatformServer(File apps) {
        this.apps = apps;
    }

    public void register(HttpServer server) {
        server.createContext("/api/apps/v3/meta", this::meta);
        server.createContext("/api/apps/suffix_meta", this::suffixMeta);
        server.createContext("/api/apps/template-plugin/meta", this::pluginMeta);
        server.createContext("/api/apps/pkg/", this::pkg);
        server.createContext("/api/apps/v2/history/", this::history);
        server.createContext("/api/apps/v3/login", this::login);
        server.createContext("/api/apps/v2/user/info", this::userInfo);
        server.createContext("/api/apps/avatar/default.png", this::defaultAvatar);
        server.createContext("/api/apps/order/upload_order_info", this::order);
        server.createContext("/service/settings/v3/", this::settings);
    }

    /** The mini program's folder, or null. */
    private File app(String appId) {
        File dir = folder(appId);
        return dir != null && new File(dir, "app-config.json").isFile() ? dir : null;
    }

    /** The app's or plugin's folder, or null. */
    private File folder(String name) {
        File dir = new File(apps, name == null ? "" : name);
        return name != null && name.matches("[\\w.-]+") && dir.isDirectory() ? dir : null;
    }

    /** The app's meta.json, or {}. */
    private static JSONObject settingsOf(File app) throws IOException, JSONException {
        File meta = new File(app, "meta.json");
        return meta.isFile() ? new JSONObject(Files.readString(meta.toPath())) : new JSONObject();
    }

    private void meta(HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServers.query(exchange);
        String appId = query.get("appid");
        File app = app(appId);
        String keyIv = keyIv(query);
        try {
            if (app == null || keyIv == null) {
                LocalServers.sendJson(exchange, new JSONObject().put("error", 1)
                        .put("message", app == null ? "no mini program " + appId + " in " + apps : "bad ttcode").toString());
                return;
            }
            JSONObject data = new JSONObject().put("version", "1.0.0").put("version_code", 1).put("name", appId)
                    .put("state", 1).put("version_state", 0);
            JSONObject given = settingsOf(app);
            given.remove("suffix_meta");
            for (Iterator<String> names = given.keys(); names.hasNext(); ) {
                String name = names.next();
                Object value = given.get(name);
                data.put(name, ENCRYPTED.contains(name) ? encrypt(keyIv, value.toString()) : value);
            }
            data.put("appid", appId).put("packages", new JSONObject().put("__APP__", new JSONObject()
                    .put("md5", encrypt(keyIv, md5(pkgOf(app)))).put("path", new JSONArray().put(pkgUrl(exchange, appId)))));
            LocalServers.sendJson(exchange, new JSONObject().put("error", 0).put("data", data).toString());
        } catch (JSONException e) {
            LocalServers.sendJson(exchange, "{\"error\":2,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    private static String pkgUrl(HttpExchange exchange, String name) {
        return "https://" + exchange.getRequestHeaders().getFirst("Host") + "/api/apps/pkg/" + name + ".ttpkg";
    }

    /** The app's suffix meta: meta.json's "suffix_meta", else {}. */
    private void suffixMeta(HttpExchange exchange) throws IOException {
        File app = app(LocalServers.query(exchange).get("appid"));
        try {
            LocalServers.sendJson(exchange, app == null ? "{\"error\":1,\"message\":\"no such app\"}"
                    : new JSONObject().put("error", 0).put("data", settingsOf(app).optJSONObject("suffix_meta") == null
                    ? new JSONObject() : settingsOf(app).getJSONObject("suffix_meta")).toString());
        } catch (JSONException e) {
            LocalServers.sendJson(exchange, "{\"error\":2,\"message\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    /** A plugin's meta: its folder's package, md5 encrypted with the ttcode's key and iv, version from its meta.json. */
    private void pluginMeta(HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServers.query(exchange);
        String name = query.get("name");
        File plugin = folder(name);
        String keyIv = keyIv(query);
        try {
            if (plugin == null || keyIv == null) {
                LocalServers.sendJson(exchange, "{\"error\":1,\"message\":" + JSONObject.quote("no plugin " + name + " in " + apps) + "}");
                return;
            }
            JSONObject given = settingsOf(plugin);
            LocalServers.sendJson(exchange, new JSONObject().put("error", 0).put("data", new JSONObject().put("name", name)
                    .put("version", given.optString("version", "1.0.0")).put("type", Integer.parseInt(query.getOrDefault("type", "1")))
                    .put("md5", encrypt(keyIv, md5(pkgOf(plugin))))
                    .put("path", new JSONArray().put(pkgUrl(exchange, name)))).toString());
        } catch (JSONException | IllegalArgumentException e) {
            LocalServers.sendJson(exchange, "{\"error\":2,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    private void pkg(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/apps/pkg/".length());
        File app = folder(name.replaceFirst("\\.ttpkg$", ""));
        if (app == null) {
            LocalServers.send(exchange, 404, "text/plain", ("no package " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        LocalServers.send(exchange, 200, "application/octet-stream", pkgOf(app));
    }

    /** The app's files but meta.json, as the decoder reads them: "TPKG", version, info, file table (name, size, offset), the files; ints little-endian. */
    static byte[] pkgOf(File app) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (Stream<Path> walk = Files.walk(app.toPath())) {
            for (Path path : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String name = app.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                if (!name.equals("meta.json")) {
                    files.put(name, Files.readAllBytes(path));
                }
            }
        }
        byte[] info = "{}".getBytes(StandardCharsets.UTF_8);
        int offset = 16 + info.length;
        for (String name : files.keySet()) {
            offset += 12 + name.getBytes(StandardCharsets.UTF_8).length;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("TPKG".getBytes(StandardCharsets.UTF_8));
        writeInt(out, 1);
        writeInt(out, info.length);
        out.write(info);
        writeInt(out, files.size());
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            byte[] name = file.getKey().getBytes(StandardCharsets.UTF_8);
            writeInt(out, name.length);
            out.write(name);
            writeInt(out, file.getValue().length);
            writeInt(out, offset);
            offset += file.getValue().length;
        }
        for (byte[] content : files.values()) {
            out.write(content);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static String md5(byte[] data) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The 16-character key and iv that the request's ttcode (Base64) carries, or null. */
    private static String keyIv(Map<String, String> query) {
        try {
            String keyIv = new String(Base64.getDecoder().decode(query.getOrDefault("ttcode", "")), StandardCharsets.UTF_8);
            return keyIv.length() == 32 ? keyIv : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** AES/CBC with the ttcode's key and iv, Base64, as the engine's SafetyUtil decrypts it. */
    private static String encrypt(String keyIv, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyIv.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(keyIv.substring(16).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void history(HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServers.query(exchange);
        String device = query.getOrDefault("device_id", "");
        String action = exchange.getRequestURI().getPath().substring("/api/apps/v2/history/".length());
        try {
            if (device.isEmpty() || device.equals("0")) {
                LocalServers.sendJson(exchange, "{\"err_no\":1,\"err_tips\":\"no device_id\"}");
                return;
            }
            LinkedHashMap<String, Long> opened = history.computeIfAbsent(device, d -> new LinkedHashMap<>());
            synchronized (opened) {
                String appId = query.get("appid");
                if (action.equals("list")) {
                    JSONArray list = new JSONArray();
                    List<String> ids = new ArrayList<>(opened.keySet());
                    for (int i = ids.size() - 1; i >= 0; i--) {
                        File app = app(ids.get(i));
                        JSONObject meta = app == null ? new JSONObject() : settingsOf(app);
                        list.put(new JSONObject().put("app_id", ids.get(i)).put("name", meta.optString("name", ids.get(i)))
                                .put("icon", meta.optString("icon")).put("type", meta.optInt("type", 1))
                                .put("orientation", meta.optInt("orientation")).put("state", app == null ? 0 : meta.optInt("state", 1))
                                .put("summary", meta.optString("summary")).put("min_jssdk", meta.optString("min_jssdk"))
                                .put("schema", meta.opt("schema")).put("timestamp", opened.get(ids.get(i))));
                    }
                    LocalServers.sendJson(exchange, new JSONObject().put("err_no", 0).put("data", new JSONObject().put("apps", list)).toString());
                    return;
                }
                if (appId == null || appId.isEmpty() || !(action.equals("add") || action.equals("remove"))) {
                    LocalServers.sendJson(exchange, "{\"err_no\":2,\"err_tips\":\"bad request\"}");
                    return;
                }
                if (action.equals("add")) {
                    opened.remove(appId);
                    opened.put(appId, System.currentTimeMillis() / 1000);
                } else if (opened.remove(appId) == null) {
                    LocalServers.sendJson(exchange, "{\"err_no\":3,\"err_tips\":\"not in history\"}");
                    return;
                }
                LocalServers.sendJson(exchange, "{\"err_no\":0}");
            }
        } catch (JSONException e) {
            LocalServers.sendJson(exchange, "{\"err_no\":4,\"err_tips\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    /**
     * A signed-in host user (its session in X-Tma-Host-Sessionid) logs in with an open id and user id
     * kept per app; otherwise the device logs in anonymously with an anonymous id kept per app. Each
     * login gives a new code and keeps the session.
     */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServers.query(exchange);
        String appId = query.getOrDefault("appid", "");
        String hostSession = exchange.getRequestHeaders().getFirst("X-Tma-Host-Sessionid");
        String device = exchange.getRequestHeaders().getFirst("X-Tma-Host-Deviceid");
        boolean isLogin = hostSession != null && !hostSession.isEmpty();
        try {
            if (app(appId) == null || (!isLogin && (device == null || device.isEmpty()))) {
                LocalServers.sendJson(exchange, "{\"err_no\":1,\"err_tips\":\"unknown app or device\"}");
                return;
            }
            JSONObject user = logins.computeIfAbsent(appId + "|" + (isLogin ? hostSession : device), k -> new JSONObject());
            synchronized (user) {
                if (!user.has("session")) {
                    user.put("session", random()).put("id", random()).put("user_id", String.valueOf(logins.size()));
                }
                JSONObject data = new JSONObject().put("isLogin", isLogin).put("session", user.getString("session"))
                        .put("session_expires", 7200).put(isLogin ? "code" : "anonymousCode", random());
                if (isLogin) {
                    data.put("open_id", user.getString("id")).put("user_id", user.getString("user_id"));
                    user.putOpt("host_user", hostUser(hostSession));
                } else {
                    data.put("anonymousid", user.getString("id"));
                }
                user.put("code", data.opt(isLogin ? "code" : "anonymousCode"));
                LocalServers.sendJson(exchange, new JSONObject().put("err_no", 0).put("data", data).toString());
            }
        } catch (JSONException e) {
            LocalServers.sendJson(exchange, "{\"err_no\":2,\"err_tips\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    /** The default avatar, a placeholder: one solid square. */
    private void defaultAvatar(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] grey = new int[64 * 64];
        java.util.Arrays.fill(grey, 0x8899AA);
        image.setRGB(0, 0, 64, 64, grey, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        LocalServers.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The user a host session names after its random part (the sign-in stand-in's session key), or null. */
    private static JSONObject hostUser(String hostSession) {
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(hostSession.substring(hostSession.indexOf('.') + 1)),
                    StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The host user's info for the platform session of a signed-in login of the app: name and
     * avatar (the platform's default when it has none); with credentials, rawData's SHA-1 with the
     * session as signature and the info with the open id AES/CBC-encrypted with the session's MD5 as key.
     */
    private void userInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServers.query(exchange);
        String appId = query.getOrDefault("appid", ""), session = query.getOrDefault("session", "");
        JSONObject user = logins.entrySet().stream().filter(e -> e.getKey().startsWith(appId + "|")
                && session.equals(e.getValue().optString("session"))).map(Map.Entry::getValue).findFirst().orElse(null);
        try {
            if (user == null || !user.has("host_user")) {
                LocalServers.sendJson(exchange, "{\"err_no\":1,\"err_tips\":\"session invalid or not signed in\"}");
                return;
            }
            JSONObject host = user.getJSONObject("host_user");
            String avatar = host.optString("avatar");
            JSONObject info = new JSONObject().put("nickName", host.getString("name")).put("avatarUrl", avatar.isEmpty()
                    ? "https://" + exchange.getRequestHeaders().getFirst("Host") + "/api/apps/avatar/default.png" : avatar);
            JSONObject data = new JSONObject().put("userInfo", info).put("rawData", info.toString());
            if ("true".equals(query.get("withCredentials"))) {
                String iv = random().substring(0, 8) + random().substring(0, 8);
                data.put("signature", String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1")
                        .digest((info + session).getBytes(StandardCharsets.UTF_8)))))
                        .put("iv", Base64.getEncoder().encodeToString(iv.getBytes(StandardCharsets.UTF_8)))
                        .put("encryptedData", encrypt(md5(session.getBytes(StandardCharsets.UTF_8)).substring(0, 16) + iv,
                                new JSONObject(info.toString()).put("openId", user.getString("id")).toString()));
            }
            LocalServers.sendJson(exchange, new JSONObject().put("err_no", 0).put("data", data).toString());
        } catch (JSONException | java.security.NoSuchAlgorithmException e) {
            LocalServers.sendJson(exchange, "{\"err_no\":2,\"err_tips\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    private static String random() {
        return new BigInteger(80, RANDOM).toString(36);
    }

    /** An order number reported by a user of an app; its answer counts the user's reported orders. */
    private void order(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(LocalServers.body(exchange), StandardCharsets.UTF_8));
            String appId = body.optString("app_id"), order = body.optString("order_no");
            if (app(appId) == null || order.isEmpty()) {
                LocalServers.sendJson(exchange, "{\"errcode\":1,\"errmsg\":\"unknown app or no order_no\"}");
                return;
            }
            List<String> reported = orders.computeIfAbsent(appId + "|" + body.optString("uid"), k -> new ArrayList<>());
            synchronized (reported) {
                if (!reported.contains(order)) {
                    reported.add(order);
                }
                LocalServers.sendJson(exchange, "{\"errcode\":0,\"errmsg\":\"ok\",\"count\":" + reported.size() + "}");
            }
        } catch (JSONException e) {
            LocalServers.sendJson(exchange, "{\"errcode\":2,\"errmsg\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    /**
     * The engine's settings from bdp-settings.json in the folder ({} without one), as of its last
     * change: a client whose settings_time is that change or later gets no settings again.
     */
    private void settings(HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServers.query(exchange);
        File file = new File(apps, "bdp-settings.json");
        long changed = file.isFile() ? file.lastModified() / 1000 : 0;
        try {
            boolean current = query.containsKey("settings_time") && Long.parseLong(query.get("settings_time")) >= changed;
            JSONObject settings = file.isFile() && !current ? new JSONObject(Files.readString(file.toPath())) : new JSONObject();
            LocalServers.sendJson(exchange, new JSONObject().put("message", "success").put("data", new JSONObject()
                    .put("settings", settings).put("vid_info", new JSONObject()).put("settings_time", changed)
                    .put("ctx_infos", query.getOrDefault("device_id", ""))).toString());
        } catch (JSONException | NumberFormatException e) {
            LocalServers.sendJson(exchange, "{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }
}
