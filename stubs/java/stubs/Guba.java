package stubs;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in forum (股吧) server gubaapi.elveza.com, posts from stubs/data/guba.tsv plus the ones written.
 * GET /v1/article/list?code=C&start=S&ps=N: {"count":all posts of C,"re":[post...]}, pinned first, then newest.
 * POST /v1/article/post, form code, title, text, user: {"rc":1,"re":post}, or {"rc":0,"me":reason}.
 * A post: {"id","title","user","time","click","reply","top"}.
 */
public class Guba {
    /** Rows: id, code, top, time, user, title, clicks, replies, text. */
    static final List<String[]> POSTS = new ArrayList<String[]>();

    static void register() {
        try {
            POSTS.addAll(Market.rows("guba.tsv"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StubServer.PAGES.put("gubaapi.elveza.com/v1/article/list", Guba::list);
        StubServer.PAGES.put("gubaapi.elveza.com/v1/article/post", Guba::post);
    }

    static synchronized byte[] list(URI u, byte[] body) throws IOException {
        Map<String, String> q = StubServer.query(u);
        List<String[]> posts = new ArrayList<String[]>();
        for (String[] p : POSTS) {
            if (p[1].equals(q.get("code"))) {
                posts.add(p);
            }
        }
        // Top flags compare as strings, so "1" rows come before "0" rows, and within one flag
        // higher numeric ids come first.
        posts.sort((a, b) -> a[2].equals(b[2]) ? Integer.parseInt(b[0]) - Integer.parseInt(a[0]) : b[2].compareTo(a[2]));
        int start = Integer.parseInt(q.get("start")), end = Math.min(posts.size(), start + Integer.parseInt(q.get("ps")));
        StringBuilder s = new StringBuilder("{\"count\":" + posts.size() + ",\"re\":[");
        for (int i = start; i < end; i++) {
            s.append(i > start ? "," : "").append(json(posts.get(i)));
        }
        return s.append("]}").toString().getBytes("UTF-8");
    }

    static synchronized byte[] post(URI u, byte[] body) throws IOException {
        Map<String, String> q = StubServer.query(URI.create("/?" + new String(body, "UTF-8")));
        String title = q.getOrDefault("title", "").trim(), text = q.getOrDefault("text", "").trim(), user = q.getOrDefault("user", "");
        if (title.isEmpty() || text.isEmpty()) {
            return "{\"rc\":0,\"me\":\"标题和内容不能为空\"}".getBytes("UTF-8");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // A new id is one past the largest id held, and posts live only in POSTS; they are never
        // written back to guba.tsv.
        int id = 0;
        for (String[] p : POSTS) {
            id = Math.max(id, Integer.parseInt(p[0]));
        }
        String[] p = { String.valueOf(id + 1), q.get("code"), "0", f.format(new Date()), user.isEmpty() ? "游客" : user, title, "0", "0", text };
        POSTS.add(p);
        return ("{\"rc\":1,\"re\":" + json(p) + "}").getBytes("UTF-8");
    }

    static String json(String[] p) {
        return String.format("{\"id\":\"%s\",\"title\":\"%s\",\"user\":\"%s\",\"time\":\"%s\",\"click\":%s,\"reply\":%s,\"top\":%s}",
                p[0], esc(p[5]), esc(p[4]), p[3], p[6], p[7], p[2]);
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");
    }
}
