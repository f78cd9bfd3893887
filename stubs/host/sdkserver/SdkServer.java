// Stand-in for the game SDK's server (the SDK's configuration, sign-in, accounts, SMS codes, role
// reports and the SDK's event log): a plain in-memory HTTP server on 127.0.0.1:18765 that answers each
// request from what it was sent and what it holds. The SDK reaches it through the manifest's
// ELTATOR_SDK_SERVER. Requests are POSTed forms; an action is named by the form's "do" (the action API,
// replies {"ret": 1 | other, "msg": ...}) or by the path (the v2 API, replies {"errorCode": 0 | other,
// "errorMessage": ..., "data": ...}). Each area of actions is one file that registers its actions here.
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SdkServer {
    public static final int PORT = 18765;

    /** The answer to one request, from its parameters. */
    public interface Action {
        Map<String, Object> answer(Map<String, String> params);
    }

    private static final String KEY = "sdkserver.running";
    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static final List<Runnable> RESETS = new ArrayList<>();
    private static HttpServer server;

    static {
        Accounts.register();
        InitActions.register();
        AccessActions.register();
        LoginActions.register();
        ReportActions.register();
        PayActions.register();
        StartupActions.register();
        UserCenterActions.register();
        VariantActions.register();
        FloatActions.register();
        reset();
    }

    private SdkServer() {
    }

    public static void on(String name, Action action) {
        ACTIONS.put(name, action);
    }

    /** What reset() forgets. */
    public static void onReset(Runnable forget) {
        RESETS.add(forget);
    }

    /** Starts the server, once for this JVM (a server that an earlier class loader started is replaced). */
    public static synchronized void startOnce() {
        if (server != null) {
            return;
        }
        Object earlier = System.getProperties().get(KEY);
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("SDK server: port " + PORT + " is taken", e);
        }
        server.createContext("/", SdkServer::handle);
        server.start();
        System.getProperties().put(KEY, server);
    }

    /** Forgets every account, session, code and report. */
    public static void reset() {
        synchronized (Accounts.class) {
            for (Runnable forget : RESETS) {
                forget.run();
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(read(exchange.getRequestBody()), params);
        String name = params.containsKey("do") ? params.get("do") : exchange.getRequestURI().getPath().substring(1);
        Action action = ACTIONS.get(name);
        Map<String, Object> answer;
        synchronized (Accounts.class) {
            answer = action == null ? map("ret", 0, "msg", "no such action: " + name, "errorCode", 404,
                    "errorMessage", "no such action: " + name) : action.answer(params);
        }
        Object image = answer.get("image/png");
        byte[] body = image instanceof byte[] ? (byte[]) image : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", image instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** An ordered map of the given keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A v2 success carrying data. */
    public static Map<String, Object> ok(Object data) {
        return map("errorCode", 0, "errorMessage", "", "data", data);
    }

    /** A v2 refusal. */
    public static Map<String, Object> fail(int code, String message) {
        return map("errorCode", code, "errorMessage", message);
    }
}
