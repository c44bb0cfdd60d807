/*
 * Splits an array of struct requests by server type 1 and 2 into at most two CommonRequests and
 * queues each on the listener fragment. The returned map lets a caller resend the same request
 * objects later through sendReqs2 without rebuilding them.
 */
package com.elveza.android.network.http;

import com.elveza.android.ui.fragment.HttpListenerFragment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Sends struct requests grouped by server type, one CommonRequest each, kept under the type ("1", "2"). */
public class CommResps {

    public Map<String, RequestInterface> sendReqs(StructRequest[] reqs, HttpListenerFragment listener) {
        Map<String, RequestInterface> map = new Hashtable<String, RequestInterface>();
        // Only types 1 and 2 are scanned, so a request of any other type is not sent.
        for (byte type = 1; type <= 2; type++) {
            List<StructRequest> group = new ArrayList<StructRequest>();
            for (StructRequest r : reqs) {
                if (r.getServerType() == type) {
                    group.add(r);
                }
            }
            // An empty group gets no request and no map entry, so a caller's lookup for that type
            // gives null, which sendReqs2 skips.
            if (!group.isEmpty()) {
                RequestInterface request = new CommonRequest(group.toArray(new StructRequest[0]), 0, true, true);
                map.put(String.valueOf(type), request);
                listener.addRequest(request);
            }
        }
        return map;
    }

    /** Sends again the requests kept by sendReqs; null ones are skipped. */
    public void sendReqs2(RequestInterface r1, RequestInterface r2, RequestInterface r3, HttpListenerFragment listener) {
        for (RequestInterface r : new RequestInterface[] { r1, r2, r3 }) {
            if (r != null) {
                listener.addRequest(r);
            }
        }
    }

    public CommonResponse getResps(ResponseInterface re) {
        // Any other response type, or null, yields null.
        return re instanceof CommonResponse ? (CommonResponse) re : null;
    }
}
