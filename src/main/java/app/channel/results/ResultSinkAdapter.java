/*
 * Forwards operation outcomes and permission-request outcomes to one ChannelReply, so the same
 * object can serve as a ResultSink and as a PermissionRequestListener.
 */
package app.channel.results;

import com.dexterous.flutterlocalnotifications.PermissionRequestListener;

import java.io.Serializable;
import java.util.HashMap;

import reply.ChannelReply;

/**
 * Bridges replies to a ChannelReply. kind only picks a switch branch, and every branch sends the
 * same reply.
 */
public final class ResultSinkAdapter implements ResultSink, PermissionRequestListener {

  public final ChannelReply result;
  public final int kind;

  public ResultSinkAdapter(final ChannelReply result, final int kind) {
    this.kind = kind;
    this.result = result;
  }

  @Override
  public final void replySuccess(final Serializable result) {
    this.result.success(result);
  }

  @Override
  public final void replyError(final String errorCode, final HashMap errorDetails) {
    // Every error goes out with the fixed first argument "sqlite_error", the caller's errorCode
    // second and errorDetails third.
    this.result.error("sqlite_error", errorCode, errorDetails);
  }

  @Override
  public void complete(final boolean granted) {
    // Replies success with the granted flag, so a denial still arrives as a success value of false
    // rather than as an error.
    switch (this.kind) {
      case 1:
        result.success(granted);
        break;
      case 2:
        result.success(granted);
        break;
      case 3:
        result.success(granted);
        break;
      default:
        result.success(granted);
        break;
    }
  }

  @Override
  public void fail() {
    // fail reports that another request is already underway, not a denial, and replies an error
    // with null details.
    switch (this.kind) {
      case 1:
        result.error("permissionRequestInProgress", "Another permission request is already in progress", null);
        return;
      case 2:
        result.error("permissionRequestInProgress", "Another permission request is already in progress", null);
        return;
      case 3:
        result.error("permissionRequestInProgress", "Another permission request is already in progress", null);
        return;
      default:
        result.error("permissionRequestInProgress", "Another permission request is already in progress", null);
        return;
    }
  }
}
