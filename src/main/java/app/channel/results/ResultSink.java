/*
 * Receives an operation's outcome as either a success value or an error code with details.
 */
package app.channel.results;

import java.io.Serializable;
import java.util.HashMap;

public interface ResultSink {
  void replySuccess(final Serializable result);
  void replyError(final String errorCode, final HashMap errorDetails);
}
