/*
 * A single shared k6.d_2 whose emit discards each value and returns l5.s_2.a.
 */
package l6;

public final class m_2 implements k6.d_2<Object> {
  public static final m_2 a = new m_2();

  private m_2() {
  }

  public Object emit(Object value, p5.d_2<? super l5.s_2> continuation) {
    return l5.s_2.a;
  }
}
