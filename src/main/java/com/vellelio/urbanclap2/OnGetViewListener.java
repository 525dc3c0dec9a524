/*
 * Callback through which MyListAdapter asks for the row view at a position.
 */
package com.vellelio.urbanclap2;

import android.view.View;
import android.view.ViewGroup;

public interface OnGetViewListener {
    View onGetView(int position, View convertView, ViewGroup parent);
}
