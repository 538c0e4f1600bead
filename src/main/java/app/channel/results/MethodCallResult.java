/*
 * Holds one method call described as a plain Map, with its name under "method", and collects the
 * outcome in a ResultHolder that callers fill through getOperationResult. Once the call is done,
 * addSuccessResponse or addErrorResponse appends that outcome to a shared results list. Setting
 * noResult lets a call run without adding any entry.
 */
package app.channel.results;

import holders.ResultHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MethodCallResult extends BaseOperation {

  public final Map arguments;
  public final ResultHolder response = new ResultHolder(7, false);
  public final boolean noResult;

  public MethodCallResult(final Map arguments, final boolean noResult) {
    super(14);
    this.arguments = arguments;
    this.noResult = noResult;
  }

  @Override
  public final Object getArgument(final String key) {
    return this.arguments.get(key);
  }

  @Override
  public final String getMethod() {
    // A "method" value that is not a String throws ClassCastException, and a missing one returns
    // null.
    return (String) this.arguments.get("method");
  }

  @Override
  public final boolean getNoResult() {
    return this.noResult;
  }

  @Override
  public final ResultSink getOperationResult() {
    return this.response;
  }

  @Override
  public final boolean hasTransactionId() {
    return this.arguments.containsKey("transactionId");
  }


  /**
   * Appends one map shaped {error: {code, message, data}} built from response. Nothing is added
   * when noResult is true.
   */
  public final void addErrorResponse(ArrayList results) {
    if (!this.noResult) {
      HashMap entry = new HashMap();
      HashMap error = new HashMap();
      error.put("code", this.response.errorCode);
      error.put("message", this.response.errorMessage);
      error.put("data", this.response.errorData);
      entry.put("error", error);
      results.add(entry);
    }
  }

  /**
   * Appends {result: value} taken from response, or nothing when noResult is true.
   */
  public final void addSuccessResponse(ArrayList results) {
    if (!this.noResult) {
      HashMap entry = new HashMap();
      entry.put("result", this.response.value);
      results.add(entry);
    }
  }

}
