/*
 * Groups a named set of ItemValue entries. The list is stored as given, so later changes by the
 * caller also show up here.
 */
package com.sydalor.photographing2.items;

import java.util.ArrayList;

/**
 * Набор значений для одного типа детали.
 */
public class ItemValueSection {

    public String nameItemValueSection;
    public ArrayList<ItemValue> items;

    public ItemValueSection(String nameItemValueSection, ArrayList<ItemValue> items) {
        this.nameItemValueSection = nameItemValueSection;
        this.items = items;
    }
}
