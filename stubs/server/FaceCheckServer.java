// Stand-in for the face check's verification server (-Dbytedcert.server_url=<base>, as CertManager
// and UploadManager call it). /face_live/begin begins a check for a person (identity_code, an
// 18-character resident id number whose check digit must hold, and identity_name) or for a ticket
// the caller was given: it keeps the check and answers a ticket of its own and the digits to read
// aloud. /face_live/upload takes the check's video (multipart video_data) for its ticket; a check
// whose video arrived passes (no face is compared: there is no id photo here).
package server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class FaceCheckServer {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private final Map<String, Map<String, String>> checks = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public void register(HttpServer server) {
        server.createContext("/face_live/begin", Http.of(exchange -> {
            Map<String, String> query = LocalServers.query(exchange);
            String id = query.get("identity_code");
            JSONObject answer;
            if (id == null && query.get("ticket") == null) {
                answer = refusal(2001, "no identity and no ticket");
            } else if (id != null && (!validId(id) || query.get("identity_name") == null)) {
                answer = refusal(3100, "user name or id card error");
            } else {
                String ticket = "face" + Long.toHexString(random.nextLong());
                String motion = String.valueOf(1000 + random.nextInt(9000));
                checks.put(ticket, query);
                answer = new JSONObject().put("status_code", 0).put("data", new JSONObject().put("ticket", ticket).put("motion", motion));
            }
            LocalServers.sendJson(exchange, answer.toString());
        }));
        server.createContext("/face_live/upload", Http.of(exchange -> {
            String ticket = LocalServers.query(exchange).get("ticket");
            String body = new String(LocalServers.body(exchange), StandardCharsets.ISO_8859_1);
            int part = body.indexOf("name=\"video_data\"");
            int start = body.indexOf("\r\n\r\n", part) + 4;
            int video = part < 0 ? 0 : body.indexOf("\r\n--", start) - start;
            JSONObject answer = checks.remove(ticket == null ? "" : ticket) == null ? refusal(2001, "no check with this ticket")
                    : video <= 0 ? refusal(3999, "no video")
                    : new JSONObject().put("status_code", 0).put("data", new JSONObject().put("ticket", ticket));
            LocalServers.sendJson(exchange, answer.toString());
        }));
    }

    private static JSONObject refusal(int code, String description) throws Exception {
        return new JSONObject().put("status_code", code).put("description", description);
    }

    /** 17 digits and the check character of GB 11643 (MOD 11-2). */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }
}
