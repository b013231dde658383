/*
 * A CancellationException with a fixed message whose fillInStackTrace records an empty trace
 * instead of capturing the stack.
 */
package l6;

import java.util.concurrent.CancellationException;

public final class i_2 extends CancellationException {
    public i_2() {
        super("Child of the scoped flow was cancelled");
    }

    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
