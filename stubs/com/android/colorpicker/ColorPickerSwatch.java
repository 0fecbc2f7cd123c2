/*
 * Stand-in for the colour swatch of com.android.colorpicker: a plain square of one colour, with a
 * dark ring and the selected state when it is the selected colour.
 */
package com.android.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerSwatch extends View {
    /** Told the colour that was picked. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    ColorPickerSwatch(Context context, int color, boolean selected) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable square = new GradientDrawable();
        square.setColor(color);
        if (selected) {
            // A dark ring marks the selected square here, where the library swatch shows a
            // checkmark over a round swatch.
            square.setStroke((int) (4 * density), 0xFF212121);
        }
        setBackground(square);
        setSelected(selected);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
        params.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        setLayoutParams(params);
    }
}
