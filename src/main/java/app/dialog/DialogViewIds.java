/*
 * Re-exports the dialog layout's view ids from the launcher's generated R class as int constants
 * of the app.dialog package, one field for each view or container the dialog code looks up.
 */
package app.dialog;

import solnevio.qlauncher.R;

public final class DialogViewIds {

    /**
     * The views of the DialogLayoutIds.dialogLayout layout that DialogBuilder.show fills.
     */
    public static final int title = R.id.dialog_title;
    public static final int message = R.id.dialog_message;
    public static final int firstButton = R.id.dialog_first_button;
    public static final int secondButton = R.id.dialog_second_button;
    public static final int icon = R.id.dialog_icon;
    public static final int dialogLayout = R.id.dialog_layout;
    public static final int buttonLayout = R.id.dialog_button_layout;
}
