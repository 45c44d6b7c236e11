/*
 * Supplies the row texts for saved requests to AdapterItemWithDelete, which handles rows, taps and
 * deletion.
 */
package com.sydalor.photographing2.adapters;

import android.content.Context;

import com.sydalor.photographing2.items.ItemRequest;

import java.util.ArrayList;

/**
 * Список заявок: VIN, дата и время, статус.
 */
public class AdapterItemRequest extends AdapterItemWithDelete<ItemRequest> {

    public interface OnCallbackListener extends AdapterItemWithDelete.OnCallbackListener {
    }

    public AdapterItemRequest(Context context, ArrayList<ItemRequest> items) {
        super(context, items);
    }

    @Override
    String getTitle(ItemRequest item) {
        return "VIN: " + item.car_vin;
    }

    @Override
    String getMessage(ItemRequest item) {
        // For example, date 01.02.2024, time 10:15 and status Saved give the message "01.02.2024
        // 10:15" with "Saved" on the next line.
        return item.create_date + " " + item.create_time + "\n" + item.requestStatus;
    }
}
