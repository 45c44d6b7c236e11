/*
 * Shows a plain list of strings through the platform's one-line row layout and forwards row taps
 * by position to an OnCallbackListener. A listener must be set before the user taps a row.
 */
package com.sydalor.photographing2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Простой список строк, нажатие на строку передается в onItemClickEvent.
 */
public class AdapterItemListView extends ArrayAdapter<String> {

    public interface OnCallbackListener {
        void onItemClickEvent(int position);
    }

    private OnCallbackListener callbackListener;

    public AdapterItemListView(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public void setCallbackListener(OnCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The superclass reuses convertView when one is given and fills the row's single TextView
        // with the string at this position.
        View view = super.getView(position, convertView, parent);
        // The click listener is replaced on each getView call. A reused row therefore reports its
        // current position, not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackListener.onItemClickEvent(position);
            }
        });
        return view;
    }
}
