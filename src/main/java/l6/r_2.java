/*
 * A k6.d_2 that passes each value to the wrapped j6.t_2's e method. It returns that result when it
 * equals q5.b_2.c() and l5.s_2.a otherwise.
 */
package l6;

public final class r_2<T> implements k6.d_2<T> {
  private final j6.t_2<T> a;

  public r_2(j6.t_2 target) {
    this.a = target;
  }

  public Object emit(Object value, p5.d_2<? super l5.s_2> continuation) {
    Object result = this.a.e(value, continuation);
    return result == q5.b_2.c() ? result : l5.s_2.a;
  }
}
