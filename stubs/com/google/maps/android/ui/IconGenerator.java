// Stand-in for the map utility library's IconGenerator (its library needs the real map SDK): draws a text in a rounded bubble as a marker bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class IconGenerator {
    public static final int STYLE_BLUE = 4;

    private final float density;
    private int background = Color.WHITE;
    private int textColor = Color.BLACK;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** STYLE_BLUE: white text on blue; any other style: black text on white. */
    public void setStyle(int style) {
        background = style == STYLE_BLUE ? Color.rgb(51, 102, 204) : Color.WHITE;
        textColor = style == STYLE_BLUE ? Color.WHITE : Color.BLACK;
    }

    public Bitmap makeIcon(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        float pad = 6 * density;
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text) + 2 * pad));
        int height = Math.max(1, (int) Math.ceil(paint.descent() - paint.ascent() + 2 * pad));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(background);
        canvas.drawRoundRect(new RectF(0, 0, width, height), pad, pad, paint);
        paint.setColor(textColor);
        canvas.drawText(text, pad, pad - paint.ascent(), paint);
        return bitmap;
    }
}
