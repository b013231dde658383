package live.onlyp.hypersonic.apiservices;

/**
 * What ServerService hands its answer to: a successful answer, or the failure of its last try.
 */
public interface VolleyCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
