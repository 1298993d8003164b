// Stand-in for the IPTV matrix switch, a device that can't be had here: a small HTTP server that
// keeps the 22 ports' names, types and VLAN masks in memory, serves them on /vlan_setting.html and
// changes them on POST /cgi/cam_vlan.cgi and /cgi/camPort.cgi, all behind Basic auth. As HTTP/1.1 has
// it, a connection stays open unless the request asks to close it, and a page is gzipped when asked.
// Start it as root (the app reaches the switch on port 80): java stubs/IPTVSwitch.java [user] [password]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class IPTVSwitch {
    static final int PORTS = 22;
    final String[] names = new String[PORTS];
    final String[] types = new String[PORTS];
    final String[] masks = new String[PORTS];
    final String auth;
    HttpServer server;

    // a fresh switch: PORT1..PORT22, all outputs, no routes
    public IPTVSwitch(String user, String password) {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < PORTS; i++) {
            names[i] = "PORT" + (i + 1);
            types[i] = "0";
            masks[i] = "0";
        }
    }

    public static void main(String[] args) throws IOException {
        new IPTVSwitch(args.length > 0 ? args[0] : "admin", args.length > 1 ? args[1] : "admin").start(80);
    }

    public IPTVSwitch start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String page = "";
        if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) code = 401;
        else if (path.equals("/")) page = "<html><body>IPTV matrix switch</body></html>";
        else if (path.equals("/vlan_setting.html")) page = vlanSetting();
        else if (path.equals("/cgi/cam_vlan.cgi")) set(form, masks, 0);
        else if (path.equals("/cgi/camPort.cgi")) {
            set(form, names, 0);
            set(form, types, 24);
        } else code = 404;

        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        String accepts = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (body.length > 0 && accepts != null && accepts.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // one table row a port, in port order: name, type (1 input, 0 output), mask
    String vlanSetting() {
        StringBuilder sb = new StringBuilder("<html><body><table>\n");
        for (int i = 0; i < PORTS; i++)
            sb.append("<tr><td>").append(names[i]).append("</td><td>").append(types[i])
              .append("</td><td>").append(masks[i]).append("</td></tr>\n");
        return sb.append("</table></body></html>\n").toString();
    }

    // form fields m<first>..m<first+21> go to ports 0..21; the others are left alone
    static void set(String form, String[] into, int first) {
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length < 2 || !pair[0].matches("m\\d+")) continue;
            int port = Integer.parseInt(pair[0].substring(1)) - first;
            if (port >= 0 && port < PORTS) into[port] = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
        }
    }
}
