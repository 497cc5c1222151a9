/*
 * Item-selection listener whose two callbacks do nothing, so a selection or a loss of selection
 * has no effect through it.
 */
package com.ixvivel.game.device;

import android.view.View;
import android.widget.AdapterView;

public final class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
}
