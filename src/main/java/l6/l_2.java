/*
 * A single shared p5.d_2 whose context is p5.h_2.a and whose resumeWith ignores every result.
 */
package l6;

final class l_2 implements p5.d_2<Object> {
  public static final l_2 a = new l_2();
  private static final p5.g_2 b = p5.h_2.a;

  private l_2() {
  }

  public p5.g_2 getContext() {
    return b;
  }

  public void resumeWith(Object result) {
  }
}
