// Stand-in for the app's finance server (finance-server.example), which cannot be had here:
// it serves the endpoints DBTool calls and nothing else.
// Run: java stubs/FinanceServer.java [port] [datadir]   (defaults: 80, stubs/data)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FinanceServer {
    static Path data;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", FinanceServer::handle);
        server.start();
        System.out.println("FinanceServer listening on " + port);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/tomoney/php/client/getrate.php")) {
                Path f = data.resolve("rates.txt");
                if (!Files.isRegularFile(f)) { send(ex, 404, text("not found")); return; }
                send(ex, 200, text(Files.readString(f, StandardCharsets.UTF_8).trim()));
            } else if (method.equals("POST") && path.equals("/tomoney/php/client/jzacbackup.php")) {
                backup(ex);
            } else if (method.equals("GET") && path.equals("/tomoney/php/client/getbackupsize.php")) {
                Path f = backupFile(query.get("serial"));
                long size = f != null && Files.isRegularFile(f) ? (Files.size(f) + 500) / 1000 : 0;
                send(ex, 200, text(Long.toString(size)));
            } else if (method.equals("GET") && path.equals("/tomoney/php/client/jzacrestore.php")) {
                Path f = backupFile(query.get("serial"));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (f != null && Files.isRegularFile(f)) {
                    out.write('0');
                    out.write(Files.readAllBytes(f));
                } else {
                    out.write('1');
                }
                send(ex, 200, out.toByteArray());
            } else if (method.equals("GET") && path.equals("/download.php") && "4".equals(query.get("softid"))) {
                Path f = data.resolve("finance-android.apk");
                if (!Files.isRegularFile(f)) { send(ex, 404, text("not found")); return; }
                send(ex, 200, Files.readAllBytes(f));
            } else {
                send(ex, 404, text("not found"));
            }
        } catch (Exception e) {
            send(ex, 500, text("error: " + e));
        } finally {
            ex.close();
        }
    }

    // Stores the "backup" file part of a multipart/form-data upload as <datadir>/backups/<serial>.bak.
    static void backup(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!bm.find()) { send(ex, 400, text("no boundary")); return; }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePat = Pattern.compile("(?i)[;:\\s]name=\"([^\"]*)\"");
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0) break;
            int end = indexOf(body, next, hdrEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.ISO_8859_1);
            Matcher nm = namePat.matcher(headers);
            if (nm.find()) parts.put(nm.group(1), Arrays.copyOfRange(body, hdrEnd + 4, end));
            pos = end + 2;
        }
        String serial = parts.containsKey("serial") ? new String(parts.get("serial"), StandardCharsets.UTF_8).trim() : null;
        Path f = backupFile(serial);
        if (f == null || !parts.containsKey("backup")) { send(ex, 400, text("bad request")); return; }
        Files.createDirectories(f.getParent());
        Files.write(f, parts.get("backup"));
        send(ex, 200, text("0"));
    }

    // The backup file for a serial, or null if the serial is empty or has characters other than [A-Za-z0-9_-].
    static Path backupFile(String serial) {
        if (serial == null || !serial.matches("[A-Za-z0-9_-]+")) return null;
        return data.resolve("backups").resolve(serial + ".bak");
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
