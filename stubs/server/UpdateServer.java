// Stand-in for the app's update server (-Dupdate.check_url=<base>/update/check, as UpdateController
// asks it): answers each check with the build that the update description file it is given
// describes, read anew on each check: {"version_code":..,"title":..,"whats_new":..,"force_update":..,
// "apk":"<file>"} (and the other fields UpdateController reads); the asking app finds an update when
// that version code is above its own. The file named by "apk" (beside the description) is served at
// /update/apk as the build's download_url.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class UpdateServer {
    private final File description;

    public UpdateServer(File description) {
        this.description = description;
    }

    public void register(HttpServer server) {
        server.createContext("/update/check", Http.of(exchange -> {
            JSONObject build = described();
            if (!build.has("download_url") && build.has("apk")) {
                build.put("download_url", Http.base(exchange) + "/update/apk");
            }
            build.remove("apk");
            LocalServers.sendJson(exchange, new JSONObject().put("data", build).toString());
        }));
        server.createContext("/update/apk", Http.of(exchange -> LocalServers.send(exchange, 200, "application/vnd.android.package-archive",
                Files.readAllBytes(description.toPath().resolveSibling(described().getString("apk"))))));
    }

    private JSONObject described() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8));
    }
}
