// Stand-in for the Flutter engine's method call: a method name and its arguments.
package methodcall;

import java.util.Map;

import org.json.JSONObject;

public final class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** One argument by key, from a Map or a JSONObject; null when absent or not keyed. */
    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return ((JSONObject) arguments).opt(key);
        }
        return null;
    }
}
