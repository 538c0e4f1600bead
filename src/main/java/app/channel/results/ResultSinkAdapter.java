package app.channel.results;

import com.dexterous.flutterlocalnotifications.h_2;

import java.io.Serializable;
import java.util.HashMap;

import reply.ChannelReply;

/**
 * Bridges replies to a ChannelReply. kind only picks a switch branch, and every branch sends the
 * same reply.
 */
public final class ResultSinkAdapter implements ResultSink, h_2 {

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
    // The first argument is always "sqlite_error". errorCode is passed second and errorDetails
    // third.
    this.result.error("sqlite_error", errorCode, errorDetails);
  }

  /**
   * Forwards the flag unchanged as the success value, whatever kind is.
   */
  @Override
  public void a(final boolean missingPermissions) {
    switch (this.kind) {
      case 1:
        result.success(missingPermissions);
        break;
      case 2:
        result.success(missingPermissions);
        break;
      case 3:
        result.success(missingPermissions);
        break;
      default:
        result.success(missingPermissions);
        break;
    }
  }

  @Override
  public void b() {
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
