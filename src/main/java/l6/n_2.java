/*
 * Three distinct shared g0_2 objects, built with the labels NULL, UNINITIALIZED and DONE.
 */
package l6;

import m6.g0_2;

public abstract class n_2 {
  public static final g0_2 a = new g0_2("NULL");
  public static final g0_2 b = new g0_2("UNINITIALIZED");
  public static final g0_2 c = new g0_2("DONE");
}
