/*
 * The Reply collects whatever a channel handler sends back, and replies counts answers of every
 * kind. A test can therefore tell a call still waiting (0) from one answered once, or one answered
 * more than once.
 */
package com.ralvoza.app;

import methodcall.MethodInvocation;
import reply.ChannelReply;

/** Plays the Dart side: sends a call on one of MainActivity's channels and keeps the reply. */
final class DartSide {
    static final class Reply implements ChannelReply {
        Object value;
        String errorCode;
        boolean notImplemented;
        int replies;

        @Override public void success(Object result) { value = result; replies++; }
        @Override public void error(String code, String message, Object details) { errorCode = code; replies++; }
        @Override public void notImplemented() { notImplemented = true; replies++; }
    }

    static Reply call(MainActivity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.flutterEngine.dartExecutor.binaryMessenger.send(channel, new MethodInvocation(method, arguments), reply);
        // The reply comes back as soon as send returns. A handler that answers later fills this
        // same object, so tests read its fields again after the deferred answer.
        return reply;
    }
}
