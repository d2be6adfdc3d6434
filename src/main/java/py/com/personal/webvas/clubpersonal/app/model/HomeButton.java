/*
 * An immutable description of one grid button: two drawable resource ids, a title and the listener
 * to attach. It holds no view itself; the code that builds the button reads these getters.
 */
package py.com.personal.webvas.clubpersonal.app.model;

import android.view.View;

/**
 * A big button of a home-style grid: background and icon are drawable resource ids.
 */
public class HomeButton {
    private int backgroundDrawable;
    private int buttonDrawable;
    private String buttonTitle;
    /**
     * Stored exactly as passed, so it is null if the caller gives none, and whoever attaches it
     * must allow for that.
     */
    private View.OnClickListener clickListener;

    public HomeButton(int backgroundDrawable, int buttonDrawable, String buttonTitle, View.OnClickListener clickListener) {
        this.backgroundDrawable = backgroundDrawable;
        this.buttonDrawable = buttonDrawable;
        this.buttonTitle = buttonTitle;
        this.clickListener = clickListener;
    }

    public int getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getButtonDrawable() {
        return buttonDrawable;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
