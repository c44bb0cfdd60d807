package stubs;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in quote server: the struct requests of the quote servers, by id. */
public class Quotes {
    static void register() {
        // 5023: the server's date and time, as ints yyyyMMdd and HHmmss.
        StubServer.QUOTE.put(5023, (in, out, ex) -> {
            Date now = new Date();
            out.writeInt(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(now)));
            out.writeInt(Integer.parseInt(new SimpleDateFormat("HHmmss").format(now)));
        });
        // 5043: the client's address, four bytes.
        StubServer.QUOTE.put(5043, (in, out, ex) -> {
            InetSocketAddress remote = ex.getRemoteAddress();
            out.write(remote.getAddress().getAddress(), 0, 4);
        });
    }
}
