/*
 * Adapts a MethodInvocation and its ChannelReply to the BaseOperation interface. Code written
 * against BaseOperation reads the method name and arguments from the call and replies through a
 * ResultSinkAdapter built from the same ChannelReply.
 */
package app.channel.results;

import java.util.Map;

import methodcall.MethodInvocation;
import reply.ChannelReply;

import org.json.JSONObject;

public final class CallResultAdapter extends BaseOperation {

  public final MethodInvocation call;
  public final ResultSinkAdapter resultSink;

  public CallResultAdapter(final MethodInvocation call, final ChannelReply result) {
    super(14);
    this.call = call;
    this.resultSink = new ResultSinkAdapter(result, 0);
  }

  @Override
  public final ResultSink getOperationResult() {
    return this.resultSink;
  }

  @Override
  public final String getMethod() {
    return this.call.method;
  }

  @Override
  public final Object getArgument(final String key) {
    return this.call.argument(key);
  }

  @Override
  public final boolean hasTransactionId() {
    // arguments may be null, a Map or a JSONObject, and null means no transaction id; any other
    // type throws ClassCastException rather than answering false.
    Object arguments = this.call.arguments;
    boolean hasTransactionId;
    if (arguments == null) {
      hasTransactionId = false;
    } else if (arguments instanceof Map) {
      hasTransactionId = ((Map) arguments).containsKey("transactionId");
    } else {
      if (!(arguments instanceof JSONObject)) {
        throw new ClassCastException();
      }
      hasTransactionId = ((JSONObject) arguments).has("transactionId");
    }
    return hasTransactionId;
  }
}
