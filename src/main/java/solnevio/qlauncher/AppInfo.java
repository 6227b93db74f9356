/*
 * Plain holder for one app's display label, secondary label, package name and icon, filled through
 * setters and read by the adapters. Any field left unset stays null.
 */
package solnevio.qlauncher;

import android.graphics.drawable.Drawable;

class AppInfo {
    CharSequence label;
    CharSequence secondaryLabel;
    CharSequence packageName;
    Drawable icon;

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(CharSequence packageName) {
        this.packageName = packageName;
    }

    public void setSecondaryLabel(CharSequence secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

}
