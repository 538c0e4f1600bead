package app.channel.results;

/**
 * Base of a channel call wrapped for a plugin: getArgument reads one argument, getMethod gives the
 * method, getNoResult says the caller wants no result, getOperationResult is where the reply goes,
 * and hasTransactionId whether a transactionId is given.
 */
public abstract class BaseOperation {

    public BaseOperation(int kind) {
    }

    public abstract Object getArgument(String key);

    public abstract String getMethod();

    public boolean getNoResult() {
        return false;
    }

    public abstract ResultSink getOperationResult();

    public abstract boolean hasTransactionId();
}
