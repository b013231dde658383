/*
 * Keeps RecyclerView layout requests from waiting on the normal pass. The first requestLayout
 * posts one task that lays the view out again at its current bounds and calls onLayout directly.
 * Further requests before that task runs only reach super, because mRequestedLayout is still set,
 * so they are coalesced.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    private boolean mRequestedLayout = false;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        if (!mRequestedLayout) {
            mRequestedLayout = true;
            post(new Runnable() {
                @SuppressLint("WrongCall")
                @Override
                public void run() {
                    // The flag is cleared first, so a requestLayout made during this layout can
                    // post a new task.
                    mRequestedLayout = false;
                    layout(getLeft(), getTop(), getRight(), CustomRecyclerView.this.getBottom());
                    onLayout(false, getLeft(), getTop(), getRight(), CustomRecyclerView.this.getBottom());
                }
            });
        }
    }
}
