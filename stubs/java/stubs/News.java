package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in news servers, from stubs/data/news.tsv and stocknews.tsv: the flash and headline lists,
 * counts and articles (newsapi hosts), the top-news pages (newsdata), the text files (mineapi), the
 * SOAP article service (infoapi) and the info-server requests 50 (request 21: a stock's news,
 * announcements or reports) and 38 (announcements and reports of several stocks). Pictures are the
 * files under stubs/data/www/newsimg.example.
 */
public class News {
    /** news.tsv rows, newest first: id, newsid, showtime, columns, type, titlestyle, newstype, picture, source, title, digest. */
    static final List<String[]> ITEMS = new CopyOnWriteArrayList<String[]>();
    /** stocknews.tsv rows, newest first: file id, code, kind, date, time, source, title, text. */
    static final List<String[]> STOCK = new ArrayList<String[]>();

    static void register() {
        try {
            List<String[]> items = Market.rows("news.tsv");
            items.sort((a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
            ITEMS.addAll(items);
            STOCK.addAll(Market.rows("stocknews.tsv"));
            STOCK.sort((a, b) -> (b[3] + b[4]).compareTo(a[3] + a[4]));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (String host : new String[] { "newsapi.elveza.com", "newsapi.example", "newsdata.example", "mineapi.example", "infoapi.example" }) {
            StubServer.PAGES.put(host, News::page);
        }
        StubServer.INFO.put("50", News::news21);
        StubServer.INFO.put("38", News::news38);
    }

    /** Publishes a newer item (a news.tsv line) on top of its columns. */
    public static void add(String line) {
        ITEMS.add(0, line.split("\t"));
    }

    /** Publishes a newer stock item (a stocknews.tsv line). */
    public static void addStock(String line) {
        STOCK.add(0, line.split("\t"));
    }

    static byte[] page(URI u, byte[] body) throws IOException {
        String h = u.getHost(), p = u.getPath(), name = p.substring(p.lastIndexOf('/') + 1), r = null;
        if (h.equals("newsapi.elveza.com")) {
            r = name.equals("getcount.aspx") ? count(StubServer.query(u)) : list(name);
        } else if (h.equals("newsapi.example") && name.startsWith("contentApi_m_")) {
            r = article(name.replace(".html", "").split("_"));
        } else if (h.equals("newsdata.example")) {
            r = rank(name);
        } else if (h.equals("mineapi.example")) {
            r = txt(p.split("/"));
        } else if (h.equals("infoapi.example")) {
            Matcher m = Pattern.compile("<id>(\\d+)</id>").matcher(new String(body, "UTF-8"));
            r = m.find() ? soap(find(m.group(1))) : null;
        }
        return r == null ? null : r.getBytes("UTF-8");
    }

    static List<String[]> column(String c) {
        List<String[]> l = new ArrayList<String[]>();
        for (String[] f : ITEMS) {
            if (("," + f[3] + ",").contains("," + c + ",")) {
                l.add(f);
            }
        }
        return l;
    }

    static String[] find(String newsid) {
        for (String[] f : ITEMS) {
            if (f[1].equals(newsid)) {
                return f;
            }
        }
        return null;
    }

    /** The index of the first item older than the one with this id. */
    static int after(List<String[]> l, String id) {
        int i = 0;
        while (i < l.size() && Long.parseLong(l.get(i)[0]) >= Long.parseLong(id)) {
            i++;
        }
        return i;
    }

    /** getlist_m_COL__N_PAGE____ / getlist_m_COL__N___LASTID__ and yw_m_ywjh_N_0 / yw_m_ywjh_N_minMINID (column 101). */
    static String list(String name) {
        String[] a = name.replace(".html", "").split("_", -1);
        List<String[]> l;
        int n, from = 0;
        if (name.startsWith("yw_m_ywjh_")) {
            l = column("101");
            n = Integer.parseInt(a[3]);
            if (a[4].startsWith("min")) {
                from = a[4].equals("min") ? l.size() : after(l, a[4].substring(3));
            }
        } else if (name.startsWith("getlist_m_")) {
            l = column(a[2]);
            n = Integer.parseInt(a[4]);
            from = a[5].isEmpty() ? after(l, a[7]) : (Integer.parseInt(a[5]) - 1) * n;
        } else {
            return null;
        }
        List<String[]> page = l.subList(Math.min(from, l.size()), Math.min(from + n, l.size()));
        StringBuilder s = new StringBuilder("{\"rc\":1,\"AllCount\":\"" + l.size() + "\",\"MinID\":\""
                + (page.isEmpty() ? "" : page.get(page.size() - 1)[0]) + "\",\"LivesList\":[");
        for (String[] f : page) {
            s.append(s.charAt(s.length() - 1) == '[' ? "" : ",").append(obj("id", f[0], "newsid", f[1], "simtitle", f[9], "simdigest", f[10],
                    "digest", f[10], "image", pic(f), "showtime", f[2], "ordertime", f[2], "newstype", f[6], "type", f[4], "titlestyle", f[5]));
        }
        return s.append("]}").toString();
    }

    /** The number of items of the column newer than the one with this id. */
    static String count(java.util.Map<String, String> q) {
        int n = 0;
        for (String[] f : column(q.get("column"))) {
            n += Long.parseLong(f[0]) > Long.parseLong(q.get("id")) ? 1 : 0;
        }
        return "{\"rc\":1,\"count\":\"" + n + "\"}";
    }

    /** contentApi_m_NEWSID_TYPE: type 2 as a flash item (digestContent), else as an article (newsContent). */
    static String article(String[] a) {
        String[] f = find(a[2]);
        boolean digest = a[3].equals("2");
        String re = f == null ? null : digest
                ? obj("title", f[9], "showtime", f[2], "editor_name", f[8], "type", f[4], "digest", f[10], "image", pic(f))
                : obj("title", f[9], "showtime", f[2], "source", f[8], "body", "<p>" + f[10] + "</p>", "simtitle", f[9],
                        "smallimage", pic(f), "images", "[]", "links", "[]");
        return "{\"" + (digest ? "digestContent" : "newsContent") + "\":"
                + (re == null ? "{\"rc\":0,\"me\":\"文章不存在\"}" : "{\"rc\":1,\"me\":\"\",\"re\":" + re + "}") + ",\"gbList\":{}}";
    }

    /** The top ten of stock news (column 104) or of finance news (column 101), newest first. */
    static String rank(String name) {
        String c = name.equals("stock_rank24.html") ? "104" : name.equals("finance_rank24.html") ? "101" : null;
        if (c == null) {
            return null;
        }
        StringBuilder s = new StringBuilder("<ul>\n");
        List<String[]> l = column(c);
        for (String[] f : l.subList(0, Math.min(10, l.size()))) {
            s.append("<li class=\"article\"><a href=\"http://newsdata.example/a/1,").append(f[1]).append(".html\">").append(f[9]).append("</a></li>\n");
        }
        return s.append("</ul>").toString();
    }

    /** /TxtFiles/0/FOLDER/ID÷5000/ID.txt: MainPageNews by newsid, News, Bulletin and Report by file id. */
    static String txt(String[] a) {
        if (a.length != 6 || !a[5].endsWith(".txt")) {
            return null;
        }
        String id = a[5].replace(".txt", "");
        if (Long.parseLong(id) / 5000 != Long.parseLong(a[4])) {
            return null;
        }
        if (a[3].equals("MainPageNews")) {
            String[] f = find(id);
            return f == null ? null : f[10];
        }
        for (String[] s : STOCK) {
            if (s[0].equals(id)) {
                return s[7];
            }
        }
        return null;
    }

    /** The GetInfo reply: the article as Title, Content (HTML), ShowTime (MM/dd/yyyy HH:mm) and MediaName. */
    static String soap(String[] f) {
        if (f == null) {
            return null;
        }
        String t = f[2];
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetInfoResponse><Info><Title>" + x(f[9]) + "</Title><Content>" + x("<p>" + f[10] + "</p>") + "</Content><ShowTime>"
                + t.substring(5, 7) + "/" + t.substring(8, 10) + "/" + t.substring(0, 4) + t.substring(10, 16) + "</ShowTime><MediaName>"
                + x(f[8]) + "</MediaName></Info></GetInfoResponse></soap:Body></soap:Envelope>";
    }

    /** Request 21: code, byte type (0 news, 1 announcements, 2 reports), short page (from 1), short count. Reply: short n, n items. */
    static void news21(DataInputStream in, DataOutputStream out, com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String code = StubServer.readString(in), type = String.valueOf(in.readByte());
        int page = in.readShort(), count = in.readShort();
        List<String[]> l = new ArrayList<String[]>();
        for (String[] s : STOCK) {
            if (s[1].equals(code) && s[2].equals(type)) {
                l.add(s);
            }
        }
        l = l.subList(Math.min((page - 1) * count, l.size()), Math.min(page * count, l.size()));
        out.writeShort(l.size());
        for (String[] s : l) {
            StubServer.writeString(out, s[1]);
            StubServer.writeString(out, s[6]);
            out.writeLong(Long.parseLong(s[0]));
            StubServer.writeString(out, s[5]);
            out.writeInt(Integer.parseInt(s[3]));
            out.writeInt(Integer.parseInt(s[4]));
            out.writeByte(1);
        }
    }

    /** Request 38: byte type (0), short page (from 0), short n, n codes. Reply: short n, n items, 20 a page, newest first. */
    static void news38(DataInputStream in, DataOutputStream out, com.sun.net.httpserver.HttpExchange ex) throws IOException {
        in.readByte();
        int page = in.readShort();
        Set<String> codes = new HashSet<String>();
        for (int n = in.readShort(); n > 0; n--) {
            codes.add(StubServer.readString(in));
        }
        List<String[]> l = new ArrayList<String[]>();
        for (String[] s : STOCK) {
            if (!s[2].equals("0") && codes.contains(s[1])) {
                l.add(s);
            }
        }
        l = l.subList(Math.min(page * 20, l.size()), Math.min(page * 20 + 20, l.size()));
        out.writeShort(l.size());
        for (String[] s : l) {
            for (String v : new String[] { s[0], s[6], s[1], "" }) {
                StubServer.writeString(out, v);
            }
            out.writeInt(s[2].equals("1") ? 2 : 16);
            StubServer.writeString(out, s[5]);
            StubServer.writeString(out, s[3].substring(0, 4) + "-" + s[3].substring(4, 6) + "-" + s[3].substring(6) + " " + s[4].substring(0, 2) + ":" + s[4].substring(2, 4));
            StubServer.writeString(out, "");
        }
    }

    static String pic(String[] f) {
        return f[7].equals("1") ? "http://newsimg.example/pic.png" : "";
    }

    /** A JSON object of string values; values starting with [ are written as they are. */
    static String obj(String... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            String v = kv[i + 1];
            s.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":")
                    .append(v.startsWith("[") ? v : "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return s.append('}').toString();
    }

    static String x(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
