// Stand-in for the Flutter engine's messenger: it keeps each channel's handler and hands a call
// from the Dart side, with its reply, to that handler. No bytes are encoded.
package messaging;

import java.util.HashMap;
import java.util.Map;

import methodcall.CallHandler;
import methodcall.MethodInvocation;
import reply.ChannelReply;

public final class BinaryMessenger {
    private final Map<String, CallHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, CallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a call; a channel with no handler answers notImplemented. */
    public void send(String channel, MethodInvocation call, ChannelReply reply) {
        CallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
