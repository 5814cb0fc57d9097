// Stand-in for the TNC web service and the analytics server (both unavailable): a small HTTP server working on its own data files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TNC methods: POST /{method} with form fields p=..; the reply is text lines.
 * Analytics: POST /analytic with {"Identity", "Jobs"}; the reply is {"RssItems": [..]} when news was asked for.
 * GET /pages/{file} serves data/pages (notice and update pages).
 * Data (banks.json, patterns.json, notices.json, update.json, news.json, pages/) is read from the storage dir when it has
 * the file, else from stubs/stubserver/data. Stored there: logs.txt, contactus.txt, devices.txt, mail/{email}.txt,
 * unknown-messages.txt, startups.txt, visits.txt.
 * Run: main [port=8790] [dir=target/stubserver] [host=127.0.0.1]
 */
public class TncStubServer {
    static final File DEFAULT_DATA = new File("stubs/stubserver/data");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final File dir;
    private HttpServer server;

    private TncStubServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        File dir = new File(args.length > 1 ? args[1] : "target/stubserver");
        start(args.length > 2 ? args[2] : "127.0.0.1", port, dir);
        System.out.println("TNC stub server on " + (args.length > 2 ? args[2] : "127.0.0.1") + ":" + port + ", storage " + dir.getAbsolutePath());
    }

    public static TncStubServer start(int port, File dir) throws IOException {
        return start("127.0.0.1", port, dir);
    }

    private static TncStubServer start(String host, int port, File dir) throws IOException {
        dir.mkdirs();
        TncStubServer s = new TncStubServer(dir);
        s.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "text/plain; charset=UTF-8", reply;
        byte[] out;
        int status = 200;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("pages/") && !path.contains("..")) {
                File page = data(path);
                if (!page.isFile())
                    throw new IllegalArgumentException("no page " + path);
                out = Files.readAllBytes(page.toPath());
                type = path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
            } else {
                if (path.equals("analytic")) {
                    reply = analytic(JsonParser.parseString(body).getAsJsonObject(), base);
                    type = "application/json; charset=UTF-8";
                } else
                    reply = call(path, params(body), base);
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof IllegalArgumentException ? 404 : 500;
            out = ("error " + e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(path + " -> " + status + " " + new String(out, 0, Math.min(out.length, 80), StandardCharsets.UTF_8).replace('\n', ' '));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static List<String> params(String body) {
        List<String> p = new ArrayList<>();
        for (String pair : body.split("&"))
            if (pair.startsWith("p="))
                p.add(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8));
        return p;
    }

    private String call(String method, List<String> p, String base) throws IOException {
        String arg = p.isEmpty() ? "" : p.get(0);
        switch (method) {
            case "recorderSVC":
                if (arg.isEmpty())
                    return "error empty log";
                for (String record : arg.split("#DMT#")) {
                    append("logs.txt", record);
                    if (record.startsWith("03"))
                        append("contactus.txt", record);
                }
                return "yes I got that";
            case "getMyID":
                return String.valueOf(deviceId(arg));
            case "generateOTP": {
                String email = arg.split("#DMT#")[0].trim().toLowerCase();
                if (!email.matches("[^@\\s/\\\\]+@[^@\\s/\\\\]+"))
                    return "false";
                String code = String.format("%06d", random.nextInt(1000000));
                otps.put(email, code);
                File mail = new File(dir, "mail/" + email + ".txt");
                mail.getParentFile().mkdirs();
                Files.writeString(mail.toPath(), "To: " + email + "\nSubject: Holoo password recovery\n\nYour one-time code: " + code + "\n");
                return "true";
            }
            case "checkOTP": {
                String[] f = arg.split("#DMT#");
                String email = f[0].trim().toLowerCase();
                if (f.length < 2 || !f[f.length - 1].trim().equals(otps.get(email)))
                    return "false";
                otps.remove(email);
                return "true";
            }
            case "getMessageBank":
                return "true" + gson.toJson(read("banks.json"));
            case "getUnknownMessage": {
                JsonArray patterns = new JsonArray();
                for (JsonElement e : read("patterns.json").getAsJsonArray()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("phoneno", e.getAsJsonObject().get("phoneno").getAsString());
                    o.addProperty("regexPattern", Base64.getEncoder().encodeToString(
                            e.getAsJsonObject().get("regex").getAsString().getBytes(StandardCharsets.UTF_8)));
                    patterns.add(o);
                }
                return "true" + gson.toJson(patterns);
            }
            case "createUnknownMessage":
                for (JsonElement e : JsonParser.parseString(arg).getAsJsonArray()) {
                    JsonElement text = e.getAsJsonObject().get("smsText");
                    if (text == null || text.getAsString().trim().isEmpty())
                        return "SMS text is empty";
                    append("unknown-messages.txt", gson.toJson(e));
                }
                return "true";
            case "getNotices": {
                if (arg.startsWith("{")) // StartNotice's request data: {"appNumber": .., "serials": [..], "version": ..}
                    arg = JsonParser.parseString(arg).getAsJsonObject().get("appNumber").getAsString();
                JsonArray notices = new JsonArray();
                for (JsonElement e : read("notices.json").getAsJsonArray()) {
                    JsonObject n = e.getAsJsonObject();
                    if (n.has("appNo") && !n.get("appNo").getAsString().equals(arg))
                        continue;
                    n.addProperty("url", absolute(base, n.get("url").getAsString()));
                    notices.add(n);
                }
                return gson.toJson(notices);
            }
            case "checkUpdate": {
                String[] f = arg.split(";");
                for (JsonElement e : read("update.json").getAsJsonArray()) {
                    JsonObject u = e.getAsJsonObject();
                    if (!u.get("appNo").getAsString().equals(f[0]))
                        continue;
                    if (f.length < 2 || Long.parseLong(u.get("version").getAsString()) <= Long.parseLong(f[1].trim()))
                        return "false";
                    JsonObject r = new JsonObject();
                    r.addProperty("version", u.get("versionName").getAsString());
                    r.addProperty("url", absolute(base, u.get("url").getAsString()));
                    return "true" + gson.toJson(r);
                }
                return "error unknown app " + f[0];
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    private String analytic(JsonObject request, String base) throws IOException {
        String identity = request.has("Identity") ? request.get("Identity").getAsString() : "-";
        JsonObject reply = new JsonObject();
        for (JsonElement e : request.getAsJsonArray("Jobs")) {
            JsonObject job = e.getAsJsonObject();
            String type = job.get("Type").getAsString();
            if (type.equals("RequestStartApp"))
                append("startups.txt", identity + "\t" + gson.toJson(job));
            else if (type.equals("RequestVisitPage"))
                append("visits.txt", identity + "\t" + gson.toJson(job));
            else if (type.equals("RequestRssItems")) {
                JsonObject content = job.getAsJsonObject("Content");
                int category = content.get("CategoryID").getAsInt(), top = content.get("Top").getAsInt();
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement n : read("news.json").getAsJsonArray())
                    if (category == 0 || n.getAsJsonObject().get("CategoryID").getAsInt() == category) {
                        n.getAsJsonObject().addProperty("Url", absolute(base, n.getAsJsonObject().get("Url").getAsString()));
                        items.add(n.getAsJsonObject());
                    }
                items.sort((a, b) -> Long.compare(b.get("PubDate").getAsLong(), a.get("PubDate").getAsLong()));
                JsonArray news = new JsonArray();
                items.stream().limit(top).forEach(news::add);
                reply.add("RssItems", news);
            }
        }
        return gson.toJson(reply);
    }

    private long deviceId(String deviceInfo) throws IOException {
        String[] f = deviceInfo.split(";,");
        String key = f.length > 2 ? f[2] : deviceInfo;
        File file = new File(dir, "devices.txt");
        List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>();
        for (String line : lines)
            if (line.substring(line.indexOf('\t') + 1).equals(key))
                return Long.parseLong(line.substring(0, line.indexOf('\t')));
        append("devices.txt", (lines.size() + 1) + "\t" + key);
        return lines.size() + 1;
    }

    private static String absolute(String base, String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private File data(String name) {
        File f = new File(dir, name);
        return f.exists() ? f : new File(DEFAULT_DATA, name);
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data(name).toPath()));
    }

    private void append(String name, String line) throws IOException {
        try (Writer w = new FileWriter(new File(dir, name), StandardCharsets.UTF_8, true)) {
            w.write(line.replace('\n', ' ') + "\n");
        }
    }
}
