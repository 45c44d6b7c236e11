/*
 * Shows one row per ItemDetail with the detail's name and a fill-state message. A tap on a row
 * reports its position to the listener set through setOnCallbackListener, which must be set before
 * any row is clicked.
 */
package com.sydalor.photographing2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydalor.photographing2.R;
import com.sydalor.photographing2.items.ItemDetail;

import java.util.ArrayList;

/**
 * Список деталей осмотра: название детали и заполнена ли она; нажатие открывает деталь.
 */
public class AdapterItemDetail extends ArrayAdapter<ItemDetail> {

    /**
     * The position passed to onItemClick is the adapter position, so getItem(position) on the same
     * adapter returns the tapped detail.
     */
    public interface OnCallback {
        void onItemClick(int position);
    }

    private OnCallback onCallback;

    public AdapterItemDetail(Context context, ArrayList<ItemDetail> items) {
        super(context, R.layout.item_row, items);
    }

    public void setOnCallbackListener(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new item_row for each call without using convertView. Each row therefore gets
        // its own text and listener for its position.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_row, parent, false);
        ItemDetail item = getItem(position);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(item.nameDetail);
        // The checks run in order. An unset value ("false") always reads as not filled, even when
        // a photo uri exists. For example, chooseValue "yes" with chooseUri "false" gives the
        // no-photo message, and any other uri gives the has-photo message.
        if (item.chooseValue.equalsIgnoreCase("false")) {
            ((TextView) view.findViewById(R.id.tvMessage)).setText("Не заполнено");
        } else if (item.chooseUri.equalsIgnoreCase("false")) {
            ((TextView) view.findViewById(R.id.tvMessage)).setText("Заполнено, без фото");
        } else {
            ((TextView) view.findViewById(R.id.tvMessage)).setText("Заполнено, фото есть");
        }
        // The listener captures position, which is final, so every row reports the index it was
        // built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallback.onItemClick(position);
            }
        });
        return view;
    }
}
