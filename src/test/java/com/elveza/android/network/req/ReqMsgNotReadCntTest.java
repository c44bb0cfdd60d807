/*
 * Asks the stub server for unread message counts. It checks the reply id, the per-kind pairs for a
 * known user, and an empty result for an unknown one.
 */
package com.elveza.android.network.req;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.resp.RespMsgNotReadCnt;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReqMsgNotReadCntTest {
    private ResponseInterface reply;
    private final HttpListener listener = new HttpListener() {
        public boolean acceptResponse(RequestInterface request) { return true; }
        public void httpCompleted(ResponseInterface response) { reply = response; }
        // Exceptions are dropped, so a failed request shows up as waitFor returning false.
        public void exception(Exception e, HttpHandler handler) { }
    };

    private SpecialResponse send(RequestInterface request) throws Exception {
        reply = null;
        EmNetManager.getInstance().addRequest(request, true, listener);
        assertTrue(Stand.waitFor(() -> reply != null));
        return (SpecialResponse) reply;
    }

    @Test
    public void unreadCountsComeBackByKindAndNoneForAnotherUser() throws Exception {
        SpecialResponse resp = send(ReqMsgNotReadCnt.creatNotReadCntReq("10001"));
        assertEquals(31, resp.msg_id);
        // Each pair is a kind and its count. User 10001 has kinds 1, 2 and 3 with counts 1, 2 and
        // 1.
        assertArrayEquals(new String[][] { { "1", "1" }, { "2", "2" }, { "3", "1" } }, RespMsgNotReadCnt.getRespMsgNotReadCnt(resp));
        // An unknown user gives an empty array, not null.
        assertEquals(0, RespMsgNotReadCnt.getRespMsgNotReadCnt(send(ReqMsgNotReadCnt.creatNotReadCntReq("99999"))).length);
    }
}
