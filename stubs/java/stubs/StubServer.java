package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for every server the app calls (quote, info, news, forum, update, sign-in, files).
 * The app reaches it as an HTTP proxy, so each request names the app's own host; it is answered
 * here by host and path, computed from the request and the data set in stubs/data.
 * Quote server: POST /quote, body int count, then per struct int id, int length, bytes; the reply
 * has the same layout. Info server: POST /info?type=T&id=I with one struct's bytes.
 * Start: java -cp target/test-classes stubs.StubServer [port]
 */
public class StubServer {
    /** Answers one struct request: reads its body, writes its reply. */
    public interface Struct {
        void answer(DataInputStream in, DataOutputStream out, HttpExchange ex) throws IOException;
    }

    /** Answers one GET or POST by path; returns null when it has no such page. */
    public interface Page {
        byte[] answer(URI uri, byte[] body) throws IOException;
    }

    public static final Map<Integer, Struct> QUOTE = new LinkedHashMap<Integer, Struct>();
    public static final Map<String, Struct> INFO = new LinkedHashMap<String, Struct>();
    /** Pages by host suffix or path prefix, tried in order. */
    public static final Map<String, Page> PAGES = new LinkedHashMap<String, Page>();
    /** The crash reports the app has sent. */
    public static final java.util.List<String> CRASHES = new java.util.concurrent.CopyOnWriteArrayList<String>();
    public static File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

    private HttpServer server;

    static {
        Quotes.register();
        SelfStocks.register();
        Accounts.register();
        Shell.register();
        News.register();
        Lists.register();
        KLines.register();
        Guba.register();
        Charts.register();
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            byte[] reply = null;
            if (uri.getPath().equals("/quote")) {
                reply = quote(body, ex);
            } else if (uri.getPath().equals("/info")) {
                Map<String, String> q = query(uri);
                Struct s = INFO.get(q.get("type"));
                if (s != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    s.answer(new DataInputStream(new java.io.ByteArrayInputStream(body)), new DataOutputStream(bytes), ex);
                    reply = bytes.toByteArray();
                }
            } else if (uri.getPath().equals("/ping")) {
                reply = "ok".getBytes("UTF-8");
            } else if (uri.getPath().equals("/crash")) {
                CRASHES.add(new String(body, "UTF-8"));
                reply = new byte[0];
            } else {
                for (Map.Entry<String, Page> e : PAGES.entrySet()) {
                    String key = e.getKey();
                    if ((host + uri.getPath()).startsWith(key) || host.endsWith(key)) {
                        reply = e.getValue().answer(uri, body);
                        if (reply != null) {
                            break;
                        }
                    }
                }
                if (reply == null) {
                    reply = file(host, uri.getPath());
                }
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int status = 200;
            if (reply != null && range != null && range.startsWith("bytes=")) {
                // A byte range "from-to" (to inclusive, may be left out): 206 with that part.
                String[] r = range.substring(6).split("-", -1);
                // This stub reads only a single range written as from-to or from-, whereas HTTP
                // also defines a suffix range such as bytes=-500 for the last 500 bytes and a
                // comma-separated list of ranges; neither form is served as such here.
                int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? reply.length - 1 : Math.min(Integer.parseInt(r[1]), reply.length - 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + reply.length);
                reply = java.util.Arrays.copyOfRange(reply, from, to + 1);
                status = 206;
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(status, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] quote(byte[] body, HttpExchange ex) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int count = in.readInt();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            int id = in.readInt();
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            ByteArrayOutputStream one = new ByteArrayOutputStream();
            Struct s = QUOTE.get(id);
            if (s == null) {
                throw new IOException("no struct " + id);
            }
            s.answer(new DataInputStream(new java.io.ByteArrayInputStream(b)), new DataOutputStream(one), ex);
            out.writeInt(id);
            out.writeInt(one.size());
            one.writeTo(out);
        }
        return bytes.toByteArray();
    }

    /** A file of stubs/data/www/HOST/PATH, for the plain GETs of pictures, PDFs and the like. */
    private static byte[] file(String host, String path) throws IOException {
        File f = new File(DATA, "www/" + host + path);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public static Map<String, String> query(URI uri) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String q = uri.getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                try {
                    map.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (Exception e) { }
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = (s == null ? "" : s).getBytes("UTF-8");
        out.writeShort(b.length);
        out.write(b);
    }

    public static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
