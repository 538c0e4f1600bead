// Stand-in for the Flutter engine's method call handler.
package methodcall;

import reply.ChannelReply;

public interface CallHandler {
    void onMethodCall(MethodInvocation call, ChannelReply result);
}
