/*
 * Holds one integer constant in an abstract class that is never instantiated.
 */
package app.res.drawable;

public abstract class DrawableIds {
   public static final int drawableResId = 2131231930;
}
