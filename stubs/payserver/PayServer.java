/*
 * Stand-in for the app's pay server behind VolleyUtil (billing, not to be had): an HTTP server on
 * 127.0.0.1 that always answers unpaid. POST /weClientPay.php gives WeChat prepay fields made from
 * the request (tade_no, total_fee); POST /weOrder.php gives the trade state of tade_no, "NOTPAY".
 *
 * Run: java -cp <class path> payserver.PayServer [port]   (default 8080)
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Builds the prepay fields locally without calling WeChat Pay's order API: the prepay id is only
 * "wx" plus the posted tade_no, or wxnull when none is sent.
 */
public class PayServer {

    private HttpServer server;

    /** Starts on 127.0.0.1 and the given port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weClientPay.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                Map<String, String> reply = new TreeMap<String, String>();
                reply.put("appid", "stand-in-app");
                reply.put("partnerid", "stand-in-partner");
                reply.put("prepayid", "wx" + form.get("tade_no"));
                reply.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                reply.put("package", "Sign=WXPay");
                // WeChat Pay signs key=value pairs joined by & in key order, followed by &key= and
                // the merchant key, but this hashes the TreeMap's toString(), braces and commas
                // included, plus total_fee.
                reply.put("sign", md5(reply.toString() + form.get("total_fee")));
                answer(exchange, new JSONObject(reply));
            }
        });
        server.createContext("/weOrder.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                Map<String, String> reply = new HashMap<String, String>();
                reply.put("out_trade_no", form.get("tade_no"));
                reply.put("trade_state", tradeState(form.get("tade_no")));
                answer(exchange, new JSONObject(reply));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The state of a trade: this stand-in never takes a payment. */
    protected String tradeState(String tradeNo) {
        return "NOTPAY";
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new PayServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PayServer listening on 127.0.0.1:" + port);
    }
}
