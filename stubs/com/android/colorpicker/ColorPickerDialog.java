/*
 * Stand-in for the colour picker dialog of com.android.colorpicker, which no registry serves: the
 * title and one plain swatch per colour, `columns` to a row, the selected one marked. A tap on a
 * swatch hands its colour to the listener and closes the dialog.
 */
package com.android.colorpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends DialogFragment {
    private ColorPickerSwatch.OnColorSelectedListener listener;

    /** size is accepted as given; each swatch has one plain size. */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", titleResId);
        arguments.putIntArray("colors", colors);
        arguments.putInt("selected", selectedColor);
        arguments.putInt("columns", columns);
        setArguments(arguments);
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] colors = getArguments().getIntArray("colors");
        int columns = getArguments().getInt("columns");
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                rows.addView(row);
            }
            final int color = colors[i];
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), color, color == getArguments().getInt("selected"));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            row.addView(swatch);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setView(rows)
                .create();
    }
}
