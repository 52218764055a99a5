// Stand-in for FeelGood's survey server (api.survey.example, which FeelGoodPlugin reports events to;
// -Dfeelgood.report_url=<base>/athena/survey/platform/action/report/ points it here): each report (the app key as "token", the user, the
// events) is listed in its log and answered from the surveys file it is given, read anew each time:
// {<app key>:{<event>:{<survey>},..},..}. A reported event with a survey answers code 0 with the
// surveys to show, which opens the popup; else code 1 (unknown app key) or 2 (no survey for it).
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyServer {
    private final File file;

    public SurveyServer(File file) {
        this.file = file;
    }

    public void register(HttpServer server) {
        server.createContext("/athena/survey/platform/action/report/", Http.of(exchange -> {
            JSONObject report = new JSONObject(new String(LocalServers.body(exchange), StandardCharsets.UTF_8));
            JSONObject surveys = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .optJSONObject(report.optString("token"));
            JSONArray shown = new JSONArray();
            JSONArray events = report.optJSONArray("events");
            for (int i = 0; surveys != null && events != null && i < events.length(); i++) {
                JSONObject survey = surveys.optJSONObject(events.getJSONObject(i).optString("type"));
                if (survey != null) {
                    shown.put(survey);
                }
            }
            LocalServers.sendJson(exchange, (surveys == null ? new JSONObject().put("code", 1).put("msg", "unknown app key")
                    : shown.length() == 0 ? new JSONObject().put("code", 2).put("msg", "no survey for these events")
                    : new JSONObject().put("code", 0).put("msg", "success").put("data", new JSONObject().put("surveys", shown))).toString());
        }));
    }
}
