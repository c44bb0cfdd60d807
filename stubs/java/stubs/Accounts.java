package stubs;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in sign-in (SSO) server, hosts 203.0.113.1-4: GET /login?user=&pswd= answers
 * "0 TAB uid TAB nickname TAB level" or "1" (refused); GET /register?user=&pswd= answers "0" or
 * "1" (name taken). Users from stubs/data/users.tsv; registrations are kept while it runs.
 */
public class Accounts {
    /** user -> {user, password, uid, nickname, level} */
    static final Map<String, String[]> USERS = new ConcurrentHashMap<String, String[]>();

    static void register() {
        try {
            for (String[] f : Market.rows("users.tsv")) {
                USERS.put(f[0], f);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (int i = 1; i <= 4; i++) {
            StubServer.PAGES.put("203.0.113." + i + "/", Accounts::answer);
        }
    }

    static synchronized byte[] answer(URI uri, byte[] body) throws IOException {
        Map<String, String> q = StubServer.query(uri);
        String[] u = USERS.get(q.get("user"));
        String r;
        if (uri.getPath().equals("/login")) {
            r = u != null && u[1].equals(q.get("pswd")) ? "0\t" + u[2] + "\t" + u[3] + "\t" + u[4] : "1";
        } else if (uri.getPath().equals("/register")) {
            r = u != null ? "1" : "0";
            if (u == null) {
                USERS.put(q.get("user"), new String[] { q.get("user"), q.get("pswd"), String.valueOf(10001 + USERS.size()), q.get("user"), "0" });
            }
        } else {
            return null;
        }
        return r.getBytes("UTF-8");
    }
}
