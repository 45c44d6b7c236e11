/*
 * Gives subclasses a shared row built from item_row, with a title and message from getTitle and
 * getMessage, a row tap and a visible delete icon. Both taps go by position to one
 * OnCallbackListener, which must be set before the user taps anything.
 */
package com.sydalor.photographing2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydalor.photographing2.R;

import java.util.ArrayList;

/**
 * Общий список с удалением: строка из заголовка и текста, нажатие на строку выбирает элемент,
 * крестик удаляет его.
 */
public abstract class AdapterItemWithDelete<T> extends ArrayAdapter<T> {

    /**
     * The two callbacks are separate, so a tap on the delete icon does not also count as a data
     * click.
     */
    public interface OnCallbackListener {
        void onItemDataClick(int position);

        void onItemDeleteClick(int position);
    }

    private OnCallbackListener callbackListener;

    /**
     * Package-private, so only subclasses in this package can build one.
     */
    AdapterItemWithDelete(Context context, ArrayList<T> items) {
        super(context, R.layout.item_row, items);
    }

    public void setCallbackListener(OnCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    abstract String getTitle(T item);

    abstract String getMessage(T item);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call. getItem(position) is called twice, once for the
        // title and once for the message.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_row, parent, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getTitle(getItem(position)));
        ((TextView) view.findViewById(R.id.tvMessage)).setText(getMessage(getItem(position)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackListener.onItemDataClick(position);
            }
        });
        View ivDelete = view.findViewById(R.id.ivDelete);
        // Made visible here because the same item_row layout is also used by AdapterItemDetail,
        // which leaves the delete icon untouched.
        ivDelete.setVisibility(View.VISIBLE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the position. Removing the item and refreshing the list are up to
                // the listener.
                callbackListener.onItemDeleteClick(position);
            }
        });
        return view;
    }
}
