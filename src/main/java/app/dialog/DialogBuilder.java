/*
 * Collects dialog settings through chainable setters and applies them in show, which builds a new
 * AlertDialog from an inflated custom layout on every call. Most numeric settings use 0 to mean
 * unset, so show applies a value only when it is nonzero. Strings and listeners apply only when
 * they are non-null. Each of the two buttons appears only when it has a listener, and a click runs
 * the listener and then dismisses the dialog. The last dialog built is kept in the package-visible
 * dialog field.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

public class DialogBuilder {
    /**
     * Extra buttons that show appends to the button row in list order, after the buttons the
     * layout already holds.
     */
    private List<Button> customViews = new ArrayList<>();
    private Context context;
    private String title;
    private String message;
    private int backgroundRes;
    private int fontId;
    AlertDialog dialog;
    /**
     * Defaults to true, so a tap outside cancels the dialog unless
     * setCancelableOnTouchOutside(false) was called before show.
     */
    private boolean cancelableOnTouchOutside = true;
    private String secondButtonText, firstButtonText;
    private ButtonClickListener firstButtonListener, secondButtonListener;
    /**
     * Each of these treats 0 as unset. A color of 0 is Color.TRANSPARENT, so that color can never
     * be applied.
     */
    private int orientation,  buttonTextColor, iconRes, titleColor, messageColor, iconDrawableId;

    public DialogBuilder(Context context) {
        this.context = context;
    }


    public void show() {
        final AlertDialog dialog = this.dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(DialogLayoutIds.dialogLayout, null);
        dialog.setView(view);
        if (dialog.getWindow() != null) {
            // The transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final TextView title = view.findViewById(DialogViewIds.title);
        final TextView message = view.findViewById(DialogViewIds.message);

        final Button button1 = view.findViewById(DialogViewIds.firstButton);
        final Button button2 = view.findViewById(DialogViewIds.secondButton);

        final ImageView icon = view.findViewById(DialogViewIds.icon);
        final LinearLayout dialogLayout = view.findViewById(DialogViewIds.dialogLayout);
        final LinearLayout buttonLayout = view.findViewById(DialogViewIds.buttonLayout);
        // LinearLayout.HORIZONTAL is 0, so setOrientation(HORIZONTAL) is ignored here and the row
        // keeps its layout orientation. VERTICAL, which is 1, is applied.
        if (orientation != 0) {
            buttonLayout.setOrientation(orientation);
        }
        for (int i = 0; i < customViews.size(); i++) {
            buttonLayout.addView(customViews.get(i));
        }


        // Title and message are only ever made visible here, never hidden, so a null leaves
        // whatever visibility the layout gives them. setText with null shows empty text.
        if(this.message != null){
            message.setVisibility(View.VISIBLE); }

        if(this.title != null){
            title.setVisibility(View.VISIBLE);}

        message.setText(this.message);
        title.setText(this.title);


        if (iconRes != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconRes);
        }
        // If both iconRes and iconDrawableId are set, Glide loads after the resource image has
        // been set, so its result replaces that image.
        if (iconDrawableId != 0) {
            icon.setVisibility(View.VISIBLE);
            Glide.with(this.context)
                    .asDrawable()
                    .load(iconDrawableId).into(icon);
        }

        if (fontId != 0) {
            // ResourcesCompat.getFont throws Resources.NotFoundException when fontId is not a font
            // resource.
            Typeface typeface = ResourcesCompat.getFont(context, fontId);// load font as a typeface
            title.setTypeface(typeface);
            message.setTypeface(typeface);
            button1.setTypeface(typeface);
            button2.setTypeface(typeface);
        }
        if (messageColor != 0) {
            message.setTextColor(messageColor);
        }
        if (titleColor != 0) {
            title.setTextColor(titleColor);
        }
        if(backgroundRes != 0){
            dialogLayout.setBackgroundResource(backgroundRes);
        }
        if(buttonTextColor != 0){
            button2.setTextColor(buttonTextColor);
            button1.setTextColor(this.buttonTextColor);
        }
        // Setting button text alone does not show a button; only a listener, checked below, makes
        // it visible.
        if (this.secondButtonText != null) {
            button2.setText(this.secondButtonText);
        }

        if (this.firstButtonText != null) {
            button1.setText(this.firstButtonText);
        }

        if (this.secondButtonListener != null) {
            button2.setVisibility(View.VISIBLE);
            // The listener runs before dismiss, so it runs while the dialog is still showing.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondButtonListener.onClick();
                    dialog.dismiss();
                }
            });
        } else {
            button2.setVisibility(View.GONE);
        }
        if (this.firstButtonListener != null) {
            button1.setVisibility(View.VISIBLE);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstButtonListener.onClick();
                    dialog.dismiss();
                }
            });
        } else {
            button1.setVisibility(View.GONE);
        }
        if (cancelableOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * Setters only store a value and return this for chaining. Nothing takes effect until show is
     * called.
     */
    public DialogBuilder setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public DialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setSecondButtonListener(ButtonClickListener listener) {
        this.secondButtonListener = listener;
        return this;
    }

    public DialogBuilder setSecondButtonText(String secondButtonText) {
        this.secondButtonText = secondButtonText;
        return this;
    }

    public DialogBuilder setFirstButtonListener(ButtonClickListener listener) {
        this.firstButtonListener = listener;
        return this;
    }

    public DialogBuilder setFirstButtonText(String firstButtonText) {
        this.firstButtonText = firstButtonText;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
