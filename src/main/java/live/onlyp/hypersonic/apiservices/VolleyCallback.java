package live.onlyp.hypersonic.apiservices;

/**
 * What ServerService hands a successful answer to.
 */
public interface VolleyCallback<T> {
    void onSuccess(T result);
}
