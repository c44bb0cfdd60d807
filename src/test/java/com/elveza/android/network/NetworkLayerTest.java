/*
 * Sends requests through EmNetManager to the stub server and waits on a shared listener that
 * records either a reply or an exception. The tests cover a struct request pair (server time 5023
 * and client address 5043), a plain GET whose msg_id is echoed back, and a server address with
 * nothing listening, which must fail with HttpHandler.TIMEOUT.
 */
package com.elveza.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.testutil.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * Exactly one of these ends up set per request. send waits for either, so a failure does not
     * hang the test.
     */
    private ResponseInterface reply;
    private Exception failure;
    private final HttpListener listener = new HttpListener() {
        public boolean acceptResponse(RequestInterface request) { return true; }
        public void httpCompleted(ResponseInterface response) { reply = response; }
        public void exception(Exception e, HttpHandler handler) { failure = e; }
    };

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    private void send(RequestInterface request) throws Exception {
        EmNetManager.getInstance().addRequest(request, true, listener);
        assertTrue(Stand.waitFor(() -> reply != null || failure != null));
    }

    @Test
    public void serverTimeAndClientAddressAsTheMainScreenAsks() throws Exception {
        StructRequest time = new StructRequest(5023);
        time.setServerType((byte) 1);
        StructRequest ip = new StructRequest(5043);
        ip.setServerType((byte) 1);
        // The 5043 request carries a single int 0 as its body.
        ip.writeInt(0);
        send(new CommonRequest(new StructRequest[] { time, ip }, 0, true, true));
        CommonResponse resp = (CommonResponse) reply;
        // The 5023 data is two ints: the date as yyyyMMdd, then the time as hhmmss. The date must
        // match today's Beijing date.
        StructResponse in = new StructResponse(resp.getData(5023));
        SimpleDateFormat beijing = new SimpleDateFormat("yyyyMMdd");
        beijing.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        assertEquals(Integer.parseInt(beijing.format(new Date())), in.readInt());
        int hhmmss = in.readInt();
        assertTrue(hhmmss >= 0 && hhmmss < 240000);
        byte[] addr = resp.getData(5043);
        // Each byte is masked with 0xff so bytes above 127 print unsigned. For example, (byte)-64
        // prints as 192, not -64.
        assertEquals("127.0.0.1", (addr[0] & 0xff) + "." + (addr[1] & 0xff) + "." + (addr[2] & 0xff) + "." + (addr[3] & 0xff));
    }

    @Test
    public void plainGetComesBackWithItsContentAndId() throws Exception {
        SpecialRequest request = new SpecialRequest("update.example/sj/androidtv/version_info", true, true);
        // msg_id set on the request must come back unchanged on the response.
        request.msg_id = 1000;
        send(request);
        SpecialResponse resp = (SpecialResponse) reply;
        assertEquals(1000, resp.msg_id);
        assertTrue(resp.content.startsWith("2,"));
    }

    @Test
    public void nothingListeningEndsInTheTimeoutText() throws Exception {
        // Binding to port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        EmNetHelper.sServerAddress = "127.0.0.1:" + port;
        send(new SpecialRequest("http://update.example/sj/androidtv/version_info"));
        // A refused connection is reported with the same TIMEOUT message as a timeout.
        assertEquals(HttpHandler.TIMEOUT, failure.getMessage());
    }
}
