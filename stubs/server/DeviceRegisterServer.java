// Stand-in for AppLog's device register server (an outside service): /service/2/device_register/
// gives each device (its header's clientudid) a device id and an install id, kept while it runs and
// given again when the device registers again; /service/2/app_alert_check/ takes a registered
// device's daily-active report and counts it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterServer {
    private static final long FIRST_DEVICE_ID = 7000000000000000001L;
    private static final long FIRST_INSTALL_ID = 7100000000000000001L;

    /** clientudid -> device id; device id -> install id, active reports. */
    private final Map<String, Long> devices = new ConcurrentHashMap<>();
    private final Map<Long, Long> installs = new ConcurrentHashMap<>();
    private final Map<Long, Integer> activeReports = new ConcurrentHashMap<>();

    public void register(HttpServer server) {
        server.createContext("/service/2/device_register/", this::deviceRegister);
        server.createContext("/service/2/app_alert_check/", this::alertCheck);
    }

    private void deviceRegister(HttpExchange exchange) throws IOException {
        try {
            JSONObject header = new JSONObject(new String(LocalServers.body(exchange), StandardCharsets.UTF_8))
                    .getJSONObject("header");
            String udid = header.optString("clientudid");
            if (udid.isEmpty()) {
                LocalServers.sendJson(exchange, "{\"message\":\"error\",\"reason\":\"no clientudid\"}");
                return;
            }
            boolean newUser;
            long deviceId;
            synchronized (devices) {
                newUser = !devices.containsKey(udid);
                deviceId = devices.computeIfAbsent(udid, u -> FIRST_DEVICE_ID + devices.size());
                installs.putIfAbsent(deviceId, FIRST_INSTALL_ID + installs.size());
            }
            LocalServers.sendJson(exchange, new JSONObject().put("message", "success")
                    .put("device_id", String.valueOf(deviceId)).put("install_id", String.valueOf(installs.get(deviceId)))
                    .put("new_user", newUser ? 1 : 0).put("server_time", System.currentTimeMillis() / 1000).toString());
        } catch (JSONException e) {
            LocalServers.send(exchange, 400, "text/plain", ("bad register body: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void alertCheck(HttpExchange exchange) throws IOException {
        String deviceId = LocalServers.query(exchange).getOrDefault("device_id", "");
        Long known = deviceId.matches("\\d+") && installs.containsKey(Long.parseLong(deviceId)) ? Long.parseLong(deviceId) : null;
        if (known == null) {
            LocalServers.sendJson(exchange, "{\"message\":\"error\",\"reason\":\"unknown device\"}");
            return;
        }
        int count = activeReports.merge(known, 1, Integer::sum);
        LocalServers.sendJson(exchange, "{\"message\":\"success\",\"reports\":" + count + "}");
    }
}
