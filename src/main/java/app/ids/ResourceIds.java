/*
 * Holds two fixed resource ids as compile-time int constants.
 */
package app.ids;

public final class ResourceIds {

    public static final int firstId = 2131427330;
    public static final int secondId = 2131427351;
}
