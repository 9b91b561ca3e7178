// Stand-in for Google Play services' SignInButton (host program on the device): a frame holding one Button, usable in layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {
    public static final int COLOR_DARK = 0;

    private final Button button;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        button = new Button(context);
        button.setText("Sign in");
        // Touches go to this frame, whose click listener the caller sets; the button shows its state.
        button.setClickable(false);
        button.setFocusable(false);
        button.setDuplicateParentStateEnabled(true);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        setColorScheme(-1); // light until the caller picks a scheme
    }

    /** COLOR_DARK: light text on a dark button; any other value: dark text on a light button. */
    public void setColorScheme(int colorScheme) {
        boolean dark = colorScheme == COLOR_DARK;
        button.setBackgroundColor(dark ? Color.rgb(66, 133, 244) : Color.WHITE);
        button.setTextColor(dark ? Color.WHITE : Color.DKGRAY);
    }
}
