/*
 * Wraps an upstream k6.c_2 as an f_2 subclass. The six-argument constructor fills defaulted
 * arguments from bits of defaultsMask, then delegates to the four-argument one. f builds a fresh
 * copy over the same upstream with new settings, and m passes the collector straight to the
 * upstream.
 */
package l6;

public final class g_2<T> extends f_2<T> {
    public g_2(k6.c_2<? extends T> upstream, p5.g_2 context, int capacity, j6.a_2 overflow) {
        super(upstream, context, capacity, overflow);
    }

    public g_2(k6.c_2<? extends T> upstream, p5.g_2 context, int capacity, j6.a_2 overflow, int defaultsMask, y5.g_2 marker) {
        // Bit 2 swaps in p5.h_2.a, bit 4 sets capacity to -3, and bit 8 sets overflow to SUSPEND.
        // For example, mask 6 keeps only the caller's overflow. The marker is ignored.
        this(upstream, (defaultsMask & 2) != 0 ? p5.h_2.a : context, (defaultsMask & 4) != 0 ? -3 : capacity, (defaultsMask & 8) != 0 ? j6.a_2.SUSPEND : overflow);
    }

    @Override
    protected d_2<T> f(p5.g_2 context, int capacity, j6.a_2 overflow) {
        return new g_2(this.d, context, capacity, overflow);
    }

    @Override
    protected Object m(k6.d_2<? super T> collector, p5.d_2<? super l5.s_2> continuation) {
        Object result = this.d.a(collector, continuation);
        // Any result other than q5.b_2.c() becomes l5.s_2.a, so callers see only those two values.
        return result == q5.b_2.c() ? result : l5.s_2.a;
    }
}
