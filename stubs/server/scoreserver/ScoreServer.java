// Stand-in for the score servers the app calls (score.example, data.example and
// activity-feed.example), which can't be had here. It serves on 127.0.0.1:80 from the data files
// in stubs/server/data, which a user can edit while it runs:
//   versions.txt   one "version|apk address|name" a line; version.ashx answers the newest
//   matches.json   the matches myfav.ashx can answer, each with its ball type number "ty"
//   changes.json   the live changes of each ball type, by name; its file time is Last-Modified
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreServer {
    private static HttpServer server;
    private static File data;

    private ScoreServer() {
    }

    /** Starts the server once, on 127.0.0.1:80, from the given data folder. */
    public static synchronized void start(File folder) throws IOException {
        data = folder;
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        } catch (BindException e) {
            return; // already serving, from another class loader of this run
        }
        server.createContext("/1.6/footballdata/version.ashx", ScoreServer::version);
        server.createContext("/1.6/footballdata/myfav.ashx", ScoreServer::follows);
        server.createContext("/activity", ScoreServer::changes);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/server/data"));
    }

    /** version.ashx?ver=V: the newest version in versions.txt. */
    private static void version(HttpExchange exchange) throws IOException {
        String newest = "";
        for (String line : Files.readAllLines(new File(data, "versions.txt").toPath())) {
            String[] fields = line.trim().split("\\|");
            if (fields.length == 3 && (newest.isEmpty() || newer(fields[0], newest.split("\\|")[0]))) {
                newest = line.trim();
            }
        }
        send(exchange, 200, newest);
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /**
     * myfav.ashx: the form pairs name a ball type's number with its followed match ids, or "5"
     * and the number with its followed team ids. Answers the followed matches, and the matches
     * the followed teams play marked as added ("s": 1).
     */
    private static void follows(HttpExchange exchange) throws IOException {
        Map<String, Set<String>> asked = new HashMap<String, Set<String>>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                Set<String> ids = new HashSet<String>();
                for (String id : URLDecoder.decode(kv[1], "UTF-8").split(",")) {
                    ids.add(id.trim());
                }
                asked.put(URLDecoder.decode(kv[0], "UTF-8"), ids);
            }
        }
        try {
            JSONArray matches = new JSONArray(read("matches.json"));
            JSONArray answer = new JSONArray();
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                String type = String.valueOf(match.getInt("ty"));
                Set<String> followed = asked.get(type);
                Set<String> teams = asked.get("5" + type);
                JSONArray sides = match.getJSONArray("vs");
                boolean byTeam = teams != null && (teams.contains(sides.getJSONObject(0).optString("id"))
                        || teams.contains(sides.getJSONObject(1).optString("id")));
                if (followed != null && followed.contains(String.valueOf(match.getInt("id")))) {
                    answer.put(new JSONObject(match.toString()).put("s", 0));
                } else if (byTeam) {
                    answer.put(new JSONObject(match.toString()).put("s", 1));
                }
            }
            JSONObject body = new JSONObject().put("t", String.valueOf(System.currentTimeMillis()))
                    .put("lm", httpDate(changed())).put("d", answer);
            send(exchange, 200, body.toString());
        } catch (JSONException e) {
            send(exchange, 500, e.getMessage());
        }
    }

    /** activity?id=change_BALL_LANG: that ball's changes, or 304 when none since the date asked. */
    private static void changes(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String[] id = query == null ? new String[0] : query.replaceFirst("^id=", "").split("_");
        if (id.length < 2 || !id[0].equals("change")) {
            send(exchange, 404, "");
            return;
        }
        long changed = changed() / 1000 * 1000;
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        Date asked = since == null ? null : parseDate(since);
        if (asked != null && asked.getTime() >= changed) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        try {
            JSONObject all = new JSONObject(read("changes.json"));
            JSONArray ball = all.optJSONArray(id[1]);
            exchange.getResponseHeaders().set("Last-Modified", httpDate(changed));
            send(exchange, 200, new JSONObject().put(id[1], ball == null ? new JSONArray() : ball).toString());
        } catch (JSONException e) {
            send(exchange, 500, e.getMessage());
        }
    }

    private static long changed() {
        return new File(data, "changes.json").lastModified();
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String httpDate(long time) {
        return format().format(new Date(time)) + " GMT";
    }

    private static Date parseDate(String text) {
        try {
            return format().parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** Sends the body, gzipped when the client asks for it. */
    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String accepts = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepts != null && accepts.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
