/*
 * Carries one body string, given by constructor or left null.
 */
package com.briterel.aa.entry;

public class MsgReceiver {
    public String body;

    public MsgReceiver() {
    }

    public MsgReceiver(String content) {
        this.body = content;
    }
}
