/*
 * Holds one saved request as 23 strings and turns it into one text line and back. toString joins
 * the fields with the separator in a fixed order, and the String constructor splits that line and
 * passes the parts, in the same order, to the full constructor. Any change to the field list has
 * to change the join list, the index list and the constructor parameters together, or saved lines
 * will load into the wrong fields.
 */
package com.sydalor.photographing2.items;

import android.text.TextUtils;

/**
 * Сохраненная заявка: все данные заявки строками, в том же виде, что и в хранилище.
 */
public class ItemRequest {

    // разделитель полей в строке заявки, в самих полях встречаются только '|' и ','
    private static final String SEPARATOR = "#@#";

    /**
     * Every field is kept as a string, counts and flags included. Callers therefore convert values
     * such as items_current_count themselves.
     */
    public String requestStatus, creatorFIO, last_screen, is_cargo_auto, is_vnutrennin_osmotr,
            event_id, create_time, create_date, car_vin, car_milleage, dop_info, mark_model,
            is_all_checklist, uid_web_reference_id, uid_template_checklist, items_current_count,
            items_details_types, items_details_sections_uids, items_details_uids,
            items_details_names, items_details_values, items_details_uris, items_details_randnames;

    /**
     * The parameter order is the storage order. Swapping two parameters here silently swaps those
     * fields in every saved request.
     */
    public ItemRequest(String requestStatus, String creatorFIO, String last_screen,
                       String is_cargo_auto, String is_vnutrennin_osmotr, String event_id,
                       String create_time, String create_date, String car_vin, String car_milleage,
                       String dop_info, String mark_model, String is_all_checklist,
                       String uid_web_reference_id, String uid_template_checklist,
                       String items_current_count, String items_details_types,
                       String items_details_sections_uids, String items_details_uids,
                       String items_details_names, String items_details_values,
                       String items_details_uris, String items_details_randnames) {
        this.requestStatus = requestStatus;
        this.creatorFIO = creatorFIO;
        this.last_screen = last_screen;
        this.is_cargo_auto = is_cargo_auto;
        this.is_vnutrennin_osmotr = is_vnutrennin_osmotr;
        this.event_id = event_id;
        this.create_time = create_time;
        this.create_date = create_date;
        this.car_vin = car_vin;
        this.car_milleage = car_milleage;
        this.dop_info = dop_info;
        this.mark_model = mark_model;
        this.is_all_checklist = is_all_checklist;
        this.uid_web_reference_id = uid_web_reference_id;
        this.uid_template_checklist = uid_template_checklist;
        this.items_current_count = items_current_count;
        this.items_details_types = items_details_types;
        this.items_details_sections_uids = items_details_sections_uids;
        this.items_details_uids = items_details_uids;
        this.items_details_names = items_details_names;
        this.items_details_values = items_details_values;
        this.items_details_uris = items_details_uris;
        this.items_details_randnames = items_details_randnames;
    }

    /**
     * Заявка из строки, полученной от toString().
     */
    public ItemRequest(String str) {
        // The limit -1 keeps trailing empty fields, so a line whose last fields are empty still
        // yields 23 parts. A field that contains the separator produces extra parts and shifts
        // every later field.
        this(str.split(SEPARATOR, -1));
    }

    /**
     * Reads exactly indexes 0 to 22. A line with fewer than 23 parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private ItemRequest(String[] f) {
        this(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12],
                f[13], f[14], f[15], f[16], f[17], f[18], f[19], f[20], f[21], f[22]);
    }

    @Override
    public String toString() {
        // TextUtils.join writes a null field as the text "null". After a round trip that field
        // holds the string "null", not null.
        return TextUtils.join(SEPARATOR, new String[]{requestStatus, creatorFIO, last_screen,
                is_cargo_auto, is_vnutrennin_osmotr, event_id, create_time, create_date, car_vin,
                car_milleage, dop_info, mark_model, is_all_checklist, uid_web_reference_id,
                uid_template_checklist, items_current_count, items_details_types,
                items_details_sections_uids, items_details_uids, items_details_names,
                items_details_values, items_details_uris, items_details_randnames});
    }
}
