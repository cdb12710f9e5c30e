/*
 * Stand-in for the game's ad server, for runs on this machine. Run: java stubs/AdServer.java PORT
 * It listens on 127.0.0.1:PORT and is reached as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the game's own URLs stay. It answers what AdLoader asks, by path:
 * GetUserAgent, GetAds (a JSON ad), Image (a PNG it draws); anything else gets 200 and a short text.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * A JDK HttpServer sends every request to handle, which picks a reply by the path's ending and
 * answers 200 with the Content-Type it set. GetAds reads width, height and wrapper from the
 * form-encoded body, numbers each ad from the served counter and points its image at the Image
 * path, which draws a bordered rectangle of that size; missing or non-positive sizes take
 * defaults.
 */
public class AdServer {
    static final String BASE = "http://api.adserver.example/Advertisement/1.1/";
    static int served;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("ad server stand-in on 127.0.0.1:" + args[0]);
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    static int size(String value, int otherwise) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 ? n : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String type = "text/plain";
        byte[] body;
        if (path.endsWith("/GetUserAgent")) {
            body = ("Mozilla/5.0 (" + query.getOrDefault("model", "phone") + ") Profile/MIDP-2.0 Configuration/CLDC-1.1").getBytes("UTF-8");
        } else if (path.endsWith("/GetAds")) {
            Map<String, String> ask = form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            boolean full = "true".equals(ask.get("wrapper"));
            int width = size(ask.get("width"), 240);
            int height = full ? size(ask.get("height"), 320) : 50;
            int n = ++served;
            type = "application/json";
            body = ("{\"isAdFound\":\"true\",\"url\":\"" + BASE + "Click?ad=" + n + "\",\"image\":\"" + BASE
                    + "Image?w=" + width + "&h=" + height + "\",\"type\":\"image\",\"text\":\"Stand-in ad " + n
                    + "\",\"ShowAt\":\"" + (full ? "full" : "banner") + "\",\"BeaconURL\":\"" + BASE + "Beacon?ad=" + n + "\"}")
                    .getBytes("UTF-8");
        } else if (path.endsWith("/Image")) {
            int width = size(query.get("w"), 240), height = size(query.get("h"), 50);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE0, 0x40, 0xA0));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            g.drawRect(2, 2, width - 5, height - 5);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            type = "image/png";
            body = png.toByteArray();
        } else {
            body = "ok".getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
