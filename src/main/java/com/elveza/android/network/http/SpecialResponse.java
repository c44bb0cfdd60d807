/*
 * Holds the decoded reply text and the msg_id of its request, so one listener can tell several
 * replies apart.
 */
package com.elveza.android.network.http;

/** The text reply to a SpecialRequest. */
public class SpecialResponse implements ResponseInterface {
    public int msg_id;
    public String content;

    public SpecialResponse(int msgId, String content) {
        this.msg_id = msgId;
        this.content = content;
    }
}
