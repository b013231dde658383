/*
 * Declares an empty abstract base class with no fields or methods.
 */
package live.onlyp.hypersonic;

public abstract class HypersonicBase {
}
