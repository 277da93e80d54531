/*
 * Stand-in for the material colour picker library (com.turkialkhateeb.materialcolorpicker), which
 * no reachable registry serves: what ColorChooserDialog calls when a colour is picked.
 */
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int color);
}
