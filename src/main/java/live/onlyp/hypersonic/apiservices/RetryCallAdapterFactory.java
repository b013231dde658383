/*
 * Wraps Retrofit calls so that failed attempts are repeated. get accepts only methods with @Retry
 * that return Call. It takes the response type and the final adaptation from the next adapter and
 * hands that adapter a RetryCall around the original call. RetryCall runs each retry on a fresh
 * clone of the first call and keeps the newest attempt in current, so cancel, isCanceled, request
 * and timeout act on it.
 */
package live.onlyp.hypersonic.apiservices;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Calls marked @Retry are tried up to maxRetries more times when the request fails (an I/O error, or an
 * answer that is not 2xx), in execute() as in enqueue(). Other calls go to the next adapter unchanged.
 */
public class RetryCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Retries after the first attempt: 2 allows up to three attempts, and 0 or less allows only
     * one.
     */
    private final int maxRetries;

    public RetryCallAdapterFactory(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        boolean retry = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) retry = true;
        }
        // Returning null makes Retrofit ask the factories registered after this one.
        if (!retry || getRawType(returnType) != Call.class) return null;
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Object> next = (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return next.adapt(new RetryCall<>(call, maxRetries));
            }
        };
    }

    private static final class RetryCall<T> implements Call<T> {
        private final Call<T> first;
        private final int maxRetries;
        private Call<T> current;

        RetryCall(Call<T> call, int maxRetries) {
            this.first = call;
            this.current = call;
            this.maxRetries = maxRetries;
        }

        @Override
        public Response<T> execute() throws IOException {
            for (int attempt = 0; ; attempt++) {
                // A Retrofit call runs only once, so each later attempt uses a clone of the first
                // call.
                if (attempt > 0) current = first.clone();
                try {
                    Response<T> response = current.execute();
                    // Example with maxRetries 2: 500, 500, 503 returns the 503 response. A 200 on
                    // the second attempt returns at once. A cancelled call also stops the retries.
                    if (response.isSuccessful() || attempt >= maxRetries || current.isCanceled()) return response;
                } catch (IOException e) {
                    // After the last attempt, or once cancelled, the I/O error is rethrown. Other
                    // exceptions pass through at once.
                    if (attempt >= maxRetries || current.isCanceled()) throw e;
                }
            }
        }

        @Override
        public void enqueue(Callback<T> callback) {
            enqueue(callback, 0);
        }

        private void enqueue(Callback<T> callback, int attempt) {
            // Each retry is enqueued from the previous attempt's callback, so attempts run one
            // after another.
            if (attempt > 0) current = first.clone();
            current.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful() || attempt >= maxRetries || call.isCanceled()) {
                        // The caller's callback receives the RetryCall, not the internal attempt.
                        callback.onResponse(RetryCall.this, response);
                    } else {
                        enqueue(callback, attempt + 1);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (attempt >= maxRetries || call.isCanceled()) {
                        callback.onFailure(RetryCall.this, t);
                    } else {
                        enqueue(callback, attempt + 1);
                    }
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return current.isExecuted();
        }

        @Override
        public void cancel() {
            // Only the attempt in current is cancelled. Its callback then sees isCanceled and
            // reports instead of retrying.
            current.cancel();
        }

        @Override
        public boolean isCanceled() {
            return current.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A clone starts from attempt zero on a fresh copy of the first call.
            return new RetryCall<>(first.clone(), maxRetries);
        }

        @Override
        public Request request() {
            return current.request();
        }

        @Override
        public Timeout timeout() {
            return current.timeout();
        }
    }
}
