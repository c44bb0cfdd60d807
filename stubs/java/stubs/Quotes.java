package stubs;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Stand-in quote server: the struct requests of the quote servers, by id. */
public class Quotes {
    static void register() {
        // 5023: the server's date and time (Beijing), as ints yyyyMMdd and HHmmss.
        StubServer.QUOTE.put(5023, (in, out, ex) -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd,HHmmss");
            f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            String[] now = f.format(new Date()).split(",");
            out.writeInt(Integer.parseInt(now[0]));
            out.writeInt(Integer.parseInt(now[1]));
        });
        // 5043: the client's address, four bytes.
        StubServer.QUOTE.put(5043, (in, out, ex) -> {
            InetSocketAddress remote = ex.getRemoteAddress();
            out.write(remote.getAddress().getAddress(), 0, 4);
        });
    }
}
