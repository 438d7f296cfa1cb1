/*
 * Holds one integer constant in an abstract class that is never instantiated.
 */
package app.res.dimen;

public abstract class DimenIds {
   public static final int dimenResId = 2131165297;
}
