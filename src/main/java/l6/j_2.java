/*
 * Pairs a Throwable with a p5.g_2 and implements p5.g_2 by forwarding each of its four methods to
 * that wrapped object, so only field a adds data.
 */
package l6;

public final class j_2 implements p5.g_2 {
  public final Throwable a;
  private final p5.g_2 b;

  public j_2(Throwable exception, p5.g_2 context) {
    this.a = exception;
    this.b = context;
  }

  public Object Z(Object initial, x5.p_2 operation) {
    return this.b.Z(initial, operation);
  }

  public p5.g_2.b_2 b(p5.g_2.c_2 key) {
    return this.b.b(key);
  }

  public p5.g_2 g0(p5.g_2 other) {
    return this.b.g0(other);
  }

  public p5.g_2 U(p5.g_2.c_2 key) {
    return this.b.U(key);
  }
}
