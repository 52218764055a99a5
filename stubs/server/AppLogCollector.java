// Stand-in for AppLog's event collector (the log.collector.example hosts of AppLogInitializer;
// -Dapplog.collector_domain points them here): keeps the events of each log the app posts to
// /service/2/app_log/ (with the log's device id) and lists each in its log as it comes; the SDK's
// log settings request gets the collector's magic tag with no settings, so the SDK keeps its own.
package server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogCollector {
    private static final String[] KINDS = {"event_v3", "event", "log_data", "launch", "terminate"};
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    public void register(HttpServer server) {
        server.createContext("/service/2/app_log/", Http.of(exchange -> {
            JSONObject log = new JSONObject(new String(LocalServers.body(exchange), StandardCharsets.UTF_8));
            String device = log.optJSONObject("header") == null ? "" : log.getJSONObject("header").optString("device_id");
            for (String kind : KINDS) {
                JSONArray list = log.optJSONArray(kind);
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject event = list.getJSONObject(i).put("kind", kind).put("device_id", device);
                    events.add(event);
                    System.out.println("applog " + device + " " + kind + " " + (event.has("event") ? event.get("event") + " " + event.opt("params") : event));
                }
            }
            LocalServers.sendJson(exchange, "{\"magic_tag\":\"ss_app_log\"}");
        }));
        server.createContext("/service/2/log_settings/", Http.of(exchange -> LocalServers.sendJson(exchange, "{\"magic_tag\":\"ss_app_log\"}")));
    }

    /** The events kept so far, each with its kind ("event_v3", ...) and the device that sent it. */
    public List<JSONObject> events() {
        return events;
    }
}
