/*
 * Declares b, which returns a k6.c_2 rebuilt with a new context, capacity and overflow. The nested
 * helper a fills defaulted arguments from a bit mask before calling b.
 */
package l6;

public interface k_2<T> extends k6.c_2<T> {
  k6.c_2<T> b(p5.g_2 context, int capacity, j6.a_2 overflow);

  abstract class a_2 {
    public static k6.c_2 a(k_2 flow, p5.g_2 context, int capacity, j6.a_2 overflow, int defaultsMask, Object superMarker) {
      // A non-null marker always throws.
      if (superMarker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
      }
      // Here bits 1, 2 and 4 select p5.h_2.a, -3 and SUSPEND, unlike the 2, 4 and 8 used by g_2's
      // constructor.
      if ((defaultsMask & 1) != 0) {
        context = p5.h_2.a;
      }
      if ((defaultsMask & 2) != 0) {
        capacity = -3;
      }
      if ((defaultsMask & 4) != 0) {
        overflow = j6.a_2.SUSPEND;
      }
      return flow.b(context, capacity, overflow);
    }
  }
}
