// Stand-in for the settings server of aurora_settings (is.config.example, which SettingsRequestServiceImpl
// asks; -Daurora_settings.url=<base>/config/settings/v3/ points it here): answers from the settings file
// it is given, read anew on each request: {"settings":{<key>:<value>,..},"experiments":{<key>:{"vid":..,"value":..},..}}.
// Each experiment's value joins the settings and its vid the vid_info, which the app's exposure reads.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;

public class SettingsServer {
    private final File file;

    public SettingsServer(File file) {
        this.file = file;
    }

    public void register(HttpServer server) {
        server.createContext("/config/settings/v3/", Http.of(exchange -> {
            JSONObject given = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject settings = given.has("settings") ? given.getJSONObject("settings") : new JSONObject();
            JSONObject vids = new JSONObject();
            JSONObject experiments = given.has("experiments") ? given.getJSONObject("experiments") : new JSONObject();
            for (Iterator<String> keys = experiments.keys(); keys.hasNext(); ) {
                String key = keys.next();
                settings.put(key, experiments.getJSONObject(key).opt("value"));
                vids.put(key, new JSONObject().put("vid", experiments.getJSONObject(key).getString("vid")));
            }
            LocalServers.sendJson(exchange, new JSONObject().put("message", "success")
                    .put("data", new JSONObject().put("settings", settings).put("vid_info", vids)).toString());
        }));
    }
}
