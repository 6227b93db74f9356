/*
 * Groups four fixed drawable resource ids as compile-time int constants, with no other behavior.
 */
package app.ids;

public final class DrawableIds {

    public static final int firstDrawable = 2130837505;
    public static final int secondDrawable = 2130837506;
    public static final int thirdDrawable = 2130837528;
    public static final int fourthDrawable = 2130837529;
}
