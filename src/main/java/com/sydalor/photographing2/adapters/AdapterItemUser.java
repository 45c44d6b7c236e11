/*
 * Supplies the row texts for users to AdapterItemWithDelete. Only the name parts and the personal
 * code are shown, never the login fields.
 */
package com.sydalor.photographing2.adapters;

import android.content.Context;

import com.sydalor.photographing2.items.ItemUser;

import java.util.ArrayList;

/**
 * Список пользователей: фамилия, имя, персональный код.
 */
public class AdapterItemUser extends AdapterItemWithDelete<ItemUser> {

    public interface OnCallbackListener extends AdapterItemWithDelete.OnCallbackListener {
    }

    public AdapterItemUser(Context context, ArrayList<ItemUser> items) {
        super(context, items);
    }

    @Override
    String getTitle(ItemUser item) {
        // For example, last name Ivanov and name Petr give the title "Ivanov Petr".
        return item.lastName + " " + item.name;
    }

    @Override
    String getMessage(ItemUser item) {
        return "Персональный код: " + item.personalCode;
    }
}
