/*
 * Holds the fixed layout resource id that DialogBuilder.show inflates.
 */
package app.dialog;

public final class DialogLayoutIds {

    public static final int dialogLayout = 2131558461;
}
