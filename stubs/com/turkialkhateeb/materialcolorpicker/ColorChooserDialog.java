/*
 * Stand-in for the material colour picker library (com.turkialkhateeb.materialcolorpicker), which
 * no reachable registry serves: a dialog with a row of colour swatches, white among them; tapping
 * one hands its colour to the ColorListener and closes the dialog.
 */
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorChooserDialog extends Dialog {
    private static final int[] COLORS = {Color.WHITE, 0xFFF44336, 0xFF4CAF50, 0xFF2196F3,
            0xFFFF9800, 0xFF9C27B0, 0xFF607D8B};
    private ColorListener mListener;

    public ColorChooserDialog(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        // A grey frame, so the white swatch shows.
        row.setBackgroundColor(Color.GRAY);
        row.setPadding(8, 8, 8, 8);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnColorClick(v, color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(96, 96);
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
        setContentView(row);
    }

    public void setColorListener(ColorListener listener) {
        mListener = listener;
    }
}
