/*
 * A BaseAdapter over any list that hands row creation to an OnGetViewListener, so each screen
 * supplies its rows as a callback.
 */
package com.vellelio.urbanclap2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MyListAdapter extends BaseAdapter {

    private final List<?> list;
    private final OnGetViewListener listener;

    public MyListAdapter(List<?> list, OnGetViewListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listener.onGetView(position, convertView, parent);
    }
}
