package app.dialog;

/**
 * Runs when its dialog button is clicked, before the dialog is dismissed.
 */
public interface ButtonClickListener {
    /**
     * Nothing is passed in, so any state the action needs must be held by the listener.
     */
    void onClick();
}
