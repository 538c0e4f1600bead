// Stand-in for the Flutter engine's reply to one method call, which the engine hands in.
package reply;

public interface ChannelReply {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
