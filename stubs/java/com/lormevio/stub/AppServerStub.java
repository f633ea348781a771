// Stand-in for the app's server (the host behind ApiEndpoints and Retrofit). It answers the
// calls the app makes from what its JSON content file holds, chosen by each request's fields:
//   GET  /appapi/recommend     "recommend"{locationKey: ServiceModel}, contents kept where an
//                              item's "existenceType" is absent or equals the request's
//   POST /service/getArticel.go  first of "articles"[] whose addressCode/cityTag match:
//                              {community, gonggao}
//   POST /gjj/indexNew.go      "users"{appId: {accessToken, accountList}} by the appId and
//                              accessToken headers
//   POST /gjj/appConfig.go     first of "config"[] whose skin/channel match: {results, app};
//                              results.tabConfig only when newer than the request's tabVersion
// Answers use the envelope {"code": 1 | 0, "desc", "results"}. The file is read on each request.
package com.lormevio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AppServerStub {
    private final HttpServer server;
    private final File contentFile;

    private AppServerStub(HttpServer server, File contentFile) {
        this.server = server;
        this.contentFile = contentFile;
    }

    /** Serves contentFile on 127.0.0.1:port (0 = any free port). */
    public static AppServerStub start(int port, File contentFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final AppServerStub stub = new AppServerStub(server, contentFile);
        server.createContext("/", exchange -> stub.handle(exchange));
        server.start();
        return stub;
    }

    /** The base URL to give the app's "api.base.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> req = parseForm(exchange.getRequestURI().getRawQuery());
            req.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String text = new String(Files.readAllBytes(contentFile.toPath()), StandardCharsets.UTF_8);
            JsonObject content = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject answer;
            if (path.equals("/appapi/recommend")) {
                answer = recommend(content, req);
            } else if (path.equals("/service/getArticel.go")) {
                answer = ok(first(content.get("articles"), req, "addressCode", "cityTag"));
            } else if (path.equals("/gjj/indexNew.go")) {
                answer = user(content, exchange.getRequestHeaders().getFirst("appId"),
                        exchange.getRequestHeaders().getFirst("accessToken"));
            } else if (path.equals("/gjj/appConfig.go")) {
                answer = config(content, req);
            } else {
                send(exchange, 404, "{}");
                return;
            }
            send(exchange, 200, answer.toString());
        } catch (RuntimeException e) {
            send(exchange, 500, "{}");
        }
    }

    private static JsonObject recommend(JsonObject content, Map<String, String> req) {
        String key = req.get("locationKey");
        if (key == null || key.isEmpty()) {
            return fail("缺少参数: locationKey");
        }
        JsonObject model = object(content, "recommend");
        model = model.has(key) ? model.getAsJsonObject(key).deepCopy() : new JsonObject();
        if (model.has("contents")) {
            JsonArray kept = new JsonArray();
            for (JsonElement item : model.getAsJsonArray("contents")) {
                if (matches(item.getAsJsonObject(), req, "existenceType")) {
                    kept.add(item);
                }
            }
            model.add("contents", kept);
        }
        return ok(model);
    }

    private static JsonObject user(JsonObject content, String appId, String accessToken) {
        JsonObject users = object(content, "users");
        if (appId == null || !users.has(appId)) {
            return fail("请先登录");
        }
        JsonObject user = users.getAsJsonObject(appId).deepCopy();
        JsonElement token = user.remove("accessToken");
        if (token != null && !token.getAsString().equals(accessToken)) {
            return fail("登录已失效，请重新登录");
        }
        return ok(user);
    }

    private static JsonObject config(JsonObject content, Map<String, String> req) {
        JsonObject entry = first(content.get("config"), req, "skin", "channel");
        JsonObject results = object(entry, "results").deepCopy();
        JsonObject tab = object(results, "tabConfig");
        if (results.has("tabConfig") && tab.has("tabVersion")
                && tab.get("tabVersion").getAsInt() <= toInt(req.get("tabVersion"))) {
            results.remove("tabConfig");
        }
        JsonObject answer = ok(results);
        if (entry.has("app")) {
            answer.add("app", entry.get("app"));
        }
        return answer;
    }

    /** The first object of the list whose given fields, where present, equal the request's. */
    private static JsonObject first(JsonElement list, Map<String, String> req, String... keys) {
        JsonArray array = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
        for (JsonElement element : array) {
            if (matches(element.getAsJsonObject(), req, keys)) {
                JsonObject found = element.getAsJsonObject().deepCopy();
                for (String key : keys) {
                    found.remove(key);
                }
                return found;
            }
        }
        return new JsonObject();
    }

    private static boolean matches(JsonObject item, Map<String, String> req, String... keys) {
        for (String key : keys) {
            if (item.has(key) && !item.get(key).getAsString().equals(req.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject object(JsonObject parent, String key) {
        JsonElement element = parent.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonObject results) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("desc", "成功");
        answer.add("results", results);
        return answer;
    }

    private static JsonObject fail(String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("desc", desc);
        return answer;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
