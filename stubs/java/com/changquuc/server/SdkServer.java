package com.changquuc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the channel SDK's server, for the tests and the start run: one endpoint on
 * 127.0.0.1 that answers the form field "action". getRealNameConfig gives the real-name config
 * that its caller handed in; checkAccountInfo gives the age verified for a uid ("checkResult" "1"),
 * else "checkResult" "0"; idVerify takes the birth date from characters 7-14 (yyyyMMdd) of the ID
 * in "info" (Base64 JSON), answers the age and keeps it for the uid. Every answer carries a
 * "timestamp" header in seconds.
 */
public class SdkServer {
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private final HttpServer server;
    private final String config;
    private final Map<String, Integer> ages = new ConcurrentHashMap<>();

    public SdkServer(String config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length < 2 ? "" : URLDecoder.decode(pair[1], "UTF-8"));
        }
        byte[] body;
        try {
            body = answer(form).getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        switch (String.valueOf(form.get("action"))) {
            case "getRealNameConfig":
                return config;
            case "checkAccountInfo":
                Integer age = ages.get(uid);
                return result(age == null ? new JSONObject().put("checkResult", "0")
                        : new JSONObject().put("checkResult", "1").put("age", age));
            case "idVerify":
                JSONObject info = new JSONObject(new String(Base64.getDecoder().decode(form.get("info")), StandardCharsets.UTF_8));
                LocalDate birth;
                try {
                    birth = LocalDate.parse(info.getString("peopleId").substring(6, 14), BIRTH);
                } catch (DateTimeParseException e) {
                    return new JSONObject().put("result", "false")
                            .put("error", new JSONObject().put("id", "1001").put("message", "birth date not valid")).toString();
                }
                int years = Period.between(birth, LocalDate.now()).getYears();
                ages.put(uid, years);
                return result(new JSONObject().put("age", years));
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    private static String result(JSONObject data) throws JSONException {
        return new JSONObject().put("result", "true").put("data", data).toString();
    }
}
