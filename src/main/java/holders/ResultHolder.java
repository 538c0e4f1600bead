package holders;

import app.channel.results.ResultSink;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Keeps one call's reply so it can be read back: the success value, or an error whose code is
 * always "sqlite_error", as ResultSinkAdapter replies.
 */
public final class ResultHolder implements ResultSink {

  public Serializable value;
  public String errorCode;
  public String errorMessage;
  public HashMap errorData;

  public ResultHolder(final int kind, final boolean replied) {
  }

  @Override
  public final void replySuccess(final Serializable result) {
    this.value = result;
  }

  @Override
  public final void replyError(final String errorCode, final HashMap errorDetails) {
    this.errorCode = "sqlite_error";
    this.errorMessage = errorCode;
    this.errorData = errorDetails;
  }
}
