/*
 * Main screen of the inspection flow: it lists the current worker's saved requests and drives one
 * request through three child screens (Activity1Info, Activity2DetailsList, Activity3SendData)
 * with startActivityForResult. The request being worked on lives in separate stored keys read and
 * written through Function, and "photographing2_key_last_screen" records which step it reached.
 * onActivityResult chains the steps: RESULT_OK moves forward, RESULT_CANCELED moves back one step,
 * and the custom code 123 saves the request and wipes the working keys. All requests, of every
 * worker, are kept as one string joined by "***Заявка"; saveAllRequest writes it and loadAlRequest
 * parses it back and filters it for display.
 */
package com.sydalor.photographing2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalor.photographing2.R;
import com.sydalor.photographing2.adapters.AdapterItemListView;
import com.sydalor.photographing2.adapters.AdapterItemRequest;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.items.ItemRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Receives both its own button clicks and the list adapter's item and delete callbacks, so every
 * list action comes back through the methods of this class.
 */
public class Activity0Start extends AppCompatActivity implements View.OnClickListener, AdapterItemRequest.OnCallbackListener {

    /**
     * Request codes tell onActivityResult which child screen returned; their values only need to
     * differ from each other.
     */
    private final int START_ACTIVITY_1_INFO = 9562;
    private final int START_ACTIVITY_2_DETAILSLIST = 8458;
    private final int START_ACTIVITY_3_SENDDATA = 4624;
    /**
     * A separate code for batch sending lets onActivityResult go on to the next unsent request
     * instead of stopping after one.
     */
    private final int START_ACTIVITY_3_SENDDATA_ALL_REQUEST = 1562;
    /**
     * Every working field of the current request is read and written by key through this object,
     * so the child screens and this screen share state only through those keys.
     */
    private Function function = new Function();

    @BindView(R.id.lvRequest) ListView listView;
    @BindView(R.id.llSendAll) LinearLayout llSendAll;
    @BindView(R.id.llBtnCreate) LinearLayout llBtnCreate;

    /**
     * Replaced by a new instance on each loadAlRequest, so its positions always index the
     * itemsRequestShow built in the same call.
     */
    private AdapterItemRequest adapterItemRequest;
    /**
     * Requests of all workers as parsed from storage; this is the list that gets serialized back,
     * so deletes and upserts must go through it.
     */
    private ArrayList<ItemRequest> itemsRequest = new ArrayList<>();
    /**
     * Subset of itemsRequest created by the current worker; list positions from the adapter refer
     * to this list, not to itemsRequest.
     */
    private ArrayList<ItemRequest> itemsRequestShow = new ArrayList<>();
    /**
     * Kept as a field so the anonymous item callback in showAlertDialogListWhatAuto can close the
     * dialog after a choice.
     */
    private AlertDialog alertList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_0_start);
        ButterKnife.bind(this);

        // заголовок
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CircleImageView circleImageView = toolbar.findViewById(R.id.civPhoto);
        circleImageView.setVisibility(View.VISIBLE);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText("Главное меню");
        TextView tvMessage = toolbar.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.VISIBLE);
        // The header shows last name then first name; the personal code, which is part of
        // creatorFIO, is not shown here.
        tvMessage.setText(function.getStringResource(this, "photographing2_key_lastname") + " " + function.getStringResource(this, "photographing2_key_name"));

        // Hidden here and again in loadAlRequest, which shows it only if an unsent request at step
        // 2 exists.
        llSendAll.setVisibility(View.GONE);
        llSendAll.setOnClickListener(this);
        llBtnCreate.setOnClickListener(this);

        // если заявка не завершена, продолжаю её
        String key_last_screen = function.getStringResource(this, "photographing2_key_last_screen");
        // Only a stored step of "1" or "2" resumes automatically; "0", the empty value and the
        // "false" marker leave the user on the list. A request that stopped on the info screen is
        // therefore not resumed.
        if (!key_last_screen.equalsIgnoreCase("") && !key_last_screen.equalsIgnoreCase("false")) {
            if (key_last_screen.equalsIgnoreCase("1")
                    || key_last_screen.equalsIgnoreCase("2")) {
                startNew();
            }
        }

        // Runs even when a child screen was just started, so the list is ready when that screen
        // returns.
        loadAlRequest();
    }

    /**
     * Starts or resumes the flow at the stored step. When the first-request flag still reads
     * "false", it is set to "true" and the step is forced to "0", so the first run always begins
     * at the info screen whatever step was stored.
     */
    private void startNew() {
        // это первый запуск заявки или это продолжение создания заявки?
        if (function.getStringResource(this, "photographing2_key_is_first_request").equalsIgnoreCase("false")) {
            // первый запуск
            Log.w("Activity0Start", "Первый запуск заявки");
            // сохраняю значение, больше не первый запуск
            function.setStringResource(this, "photographing2_key_is_first_request", "true");
            // на каком шаге начинать
            function.setStringResource(this, "photographing2_key_last_screen", "0");
        }

        // откуда начинать
        int key_last_screen = Integer.valueOf(function.getStringResource(this, "photographing2_key_last_screen"));
        // The stored step must be numeric because Integer.valueOf throws NumberFormatException
        // otherwise; 0, 1 and 2 open info, details and send, and any other number launches
        // nothing.
        switch (key_last_screen) {
            case 0:
                Intent intent = new Intent(this, Activity1Info.class);
                intent.putExtra("isStart", "true");
                startActivityForResult(intent, START_ACTIVITY_1_INFO);
                break;

            case 1:
                intent = new Intent(this, Activity2DetailsList.class);
                intent.putExtra("isStart", "true");
                startActivityForResult(intent, START_ACTIVITY_2_DETAILSLIST);
                break;

            case 2:
                intent = new Intent(this, Activity3SendData.class);
                intent.putExtra("isStart", "true");
                // "false" marks sending a single request; sendAllRequest passes "true" for the
                // batch run.
                intent.putExtra("status", "false");
                startActivityForResult(intent, START_ACTIVITY_3_SENDDATA);
                break;

        }

    }

    @Override
    public void onClick(View view) {
        // The order of these two strings is relied on by showAlertDialogListWhatAuto: position 0
        // stores cargo "false", position 1 stores "true".
        switch (view.getId()) {
            case R.id.llBtnCreate:
                ArrayList<String> objects = new ArrayList<>();
                objects.add("Легковой автомобиль");
                objects.add("Грузовой автомобиль");
                showAlertDialogListWhatAuto(objects);
                break;

            case R.id.llSendAll:
                sendAllRequest();
                break;
        }
    }

    /**
     * Picks the first request in display order that reached step 2 and is still unsent, loads it
     * into the working keys and opens the send screen with the batch code. If nothing matches it
     * does nothing; onActivityResult calls it again after each success, which makes it a loop that
     * ends when no unsent request is left.
     */
    private void sendAllRequest() {
        // ищу первую неотправленную заявку
        ItemRequest itemRequest = null;
        for (int i = 0; i < itemsRequestShow.size(); i++) {
            ItemRequest item_ = itemsRequestShow.get(i);
            if (item_.last_screen.equals("2") && item_.requestStatus.equals("Неотправлена")) {
                itemRequest = item_;
                break;
            }
        }
        // сохраню все данные выбранной заявки, чтобы запустить отправку данных
        if (itemRequest != null) {
            // Each field goes to the same key saveNewRequesst reads back, so after sending, the
            // saved copy replaces this entry through the VIN and creator match.
            function.setStringResource(this, "photographing2_key_last_screen", itemRequest.last_screen);
            function.setStringResource(this, "photographing2_key_is_cargo_auto", itemRequest.is_cargo_auto);
            function.setStringResource(this, "photographing2_key_is_vnutrennin_osmotr", itemRequest.is_vnutrennin_osmotr);
            function.setStringResource(this, "photographing2_key_event_id", itemRequest.event_id);
            function.setStringResource(this, "photographing2_key_create_time", itemRequest.create_time);
            function.setStringResource(this, "photographing2_key_create_date", itemRequest.create_date);
            function.setStringResource(this, "photographing2_key_car_vin", itemRequest.car_vin);
            function.setStringResource(this, "photographing2_key_car_milleage", itemRequest.car_milleage);
            function.setStringResource(this, "photographing2_key_dop_info", itemRequest.dop_info);
            function.setStringResource(this, "photographing2_key_mark_model", itemRequest.mark_model);
            function.setStringResource(this, "photographing2_key_is_all_checklist", itemRequest.is_all_checklist);
            function.setStringResource(this, "photographing2_key_uid_web_reference_id", itemRequest.uid_web_reference_id);
            function.setStringResource(this, "photographing2_key_uid_template_checklist", itemRequest.uid_template_checklist);
            function.setStringResource(this, "photographing2_key_items_current_count", itemRequest.items_current_count);
            function.setStringResource(this, "photographing2_key_items_details_types", itemRequest.items_details_types);
            function.setStringResource(this, "photographing2_key_items_details_sections_uids", itemRequest.items_details_sections_uids);
            function.setStringResource(this, "photographing2_key_items_details_uids", itemRequest.items_details_uids);
            function.setStringResource(this, "photographing2_key_items_details_names", itemRequest.items_details_names);
            function.setStringResource(this, "photographing2_key_items_details_values", itemRequest.items_details_values);
            function.setStringResource(this, "photographing2_key_items_details_uris", itemRequest.items_details_uris);
            function.setStringResource(this, "photographing2_key_items_details_randnames", itemRequest.items_details_randnames);
            // запускаю активность
            Intent intent = new Intent(this, Activity3SendData.class);
            intent.putExtra("isStart", "true");
            intent.putExtra("status", "true");
            // getNoSendRequest counts from -1, so with three unsent requests this extra is "2".
            intent.putExtra("requestCount", getNoSendRequest());
            startActivityForResult(intent, START_ACTIVITY_3_SENDDATA_ALL_REQUEST);
        }
    }

    @Override
    public void onItemDataClick(int position) {
        // начинаю выбранную заявку
        ItemRequest itemRequest = itemsRequestShow.get(position);
        // записываю данные выбранной заявки
        function.setStringResource(this, "photographing2_key_last_screen", itemRequest.last_screen);
        function.setStringResource(this, "photographing2_key_is_cargo_auto", itemRequest.is_cargo_auto);
        function.setStringResource(this, "photographing2_key_is_vnutrennin_osmotr", itemRequest.is_vnutrennin_osmotr);
        function.setStringResource(this, "photographing2_key_event_id", itemRequest.event_id);
        function.setStringResource(this, "photographing2_key_create_time", itemRequest.create_time);
        function.setStringResource(this, "photographing2_key_create_date", itemRequest.create_date);
        function.setStringResource(this, "photographing2_key_car_vin", itemRequest.car_vin);
        function.setStringResource(this, "photographing2_key_car_milleage", itemRequest.car_milleage);
        function.setStringResource(this, "photographing2_key_dop_info", itemRequest.dop_info);
        function.setStringResource(this, "photographing2_key_mark_model", itemRequest.mark_model);
        function.setStringResource(this, "photographing2_key_is_all_checklist", itemRequest.is_all_checklist);
        function.setStringResource(this, "photographing2_key_uid_web_reference_id", itemRequest.uid_web_reference_id);
        function.setStringResource(this, "photographing2_key_uid_template_checklist", itemRequest.uid_template_checklist);
        function.setStringResource(this, "photographing2_key_items_current_count", itemRequest.items_current_count);
        function.setStringResource(this, "photographing2_key_items_details_types", itemRequest.items_details_types);
        function.setStringResource(this, "photographing2_key_items_details_sections_uids", itemRequest.items_details_sections_uids);
        function.setStringResource(this, "photographing2_key_items_details_uids", itemRequest.items_details_uids);
        function.setStringResource(this, "photographing2_key_items_details_names", itemRequest.items_details_names);
        function.setStringResource(this, "photographing2_key_items_details_values", itemRequest.items_details_values);
        function.setStringResource(this, "photographing2_key_items_details_uris", itemRequest.items_details_uris);
        function.setStringResource(this, "photographing2_key_items_details_randnames", itemRequest.items_details_randnames);
        // запускаю
        startNew();
    }

    /**
     * position indexes itemsRequestShow, not itemsRequest, so the match goes through car_vin and
     * creatorFIO: the request of another worker for the same car stays.
     */
    @Override
    public void onItemDeleteClick(int position) {
        // находим нужную заявку, которую удаляем
        for (int i = 0; i < itemsRequest.size(); i++) {
            ItemRequest item = itemsRequest.get(i);
            if (item.car_vin.equals(itemsRequestShow.get(position).car_vin)
                    && item.creatorFIO.equals(itemsRequestShow.get(position).creatorFIO)) {
                // Only the first match is removed and the loop stops right away, so removing
                // during the loop does not skip entries; the list is then saved and reloaded so
                // the adapter and the stored string agree.
                itemsRequest.remove(i);
                break;
            }
        }
        // сохранение списка
        saveAllRequest();
        // загрузка списка
        loadAlRequest();
    }

    /**
     * Reads the stored step once before the switch, so it must be numeric when any child screen
     * returns. Code 123 is a custom result from the child screens meaning the user left the step;
     * it is handled on its own beside RESULT_OK and RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // продолжаю работать с сохранением

        // откуда начинать
        Intent intent;
        int key_last_screen = Integer.valueOf(function.getStringResource(this, "photographing2_key_last_screen"));
        switch (requestCode) {
            case START_ACTIVITY_1_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    // собрал данные
                    // переход к детализации
                    intent = new Intent(this, Activity2DetailsList.class);
                    // isStart is "true" while the stored step has not passed details (0 or 1) and
                    // "false" after; for example, going back from send to info and forward again
                    // with step 2 stored passes "false".
                    if (key_last_screen <= 1) {
                        intent.putExtra("isStart", "true");
                    } else if (key_last_screen > 1) {
                        intent.putExtra("isStart", "false");
                    }
                    // Each RESULT_OK opens the next screen under its own request code, so the
                    // whole flow continues through this method rather than through the child
                    // screens.
                    startActivityForResult(intent, START_ACTIVITY_2_DETAILSLIST);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // отменял
                } else if (resultCode == 123) {
                    // нажали выйти из этапа, собирать заново
                    // обнулить данные
                    clearSavedData();
                }
                break;

            // In the 123 branch the order matters: saveNewRequesst reads the working keys, so it
            // must run before clearSavedData, which would otherwise save a blank request.
            case START_ACTIVITY_2_DETAILSLIST:
                if (resultCode == Activity.RESULT_OK) {
                    // собрал данные
                    // переход к отправке данных
                    intent = new Intent(this, Activity3SendData.class);
                    // Same rule one step later: the stored step up to 2 means the send screen is
                    // opened fresh.
                    if (key_last_screen <= 2) {
                        intent.putExtra("isStart", "true");
                    } else if (key_last_screen > 2) {
                        intent.putExtra("isStart", "false");
                    }
                    intent.putExtra("status", "false");
                    startActivityForResult(intent, START_ACTIVITY_3_SENDDATA);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // отменял
                    // возврат к общей информации
                    intent = new Intent(this, Activity1Info.class);
                    intent.putExtra("isStart", "false");
                    startActivityForResult(intent, START_ACTIVITY_1_INFO);
                } else if (resultCode == 123) {
                    // нажали выйти из этапа, собирать заново
                    // сохранить данные - неотправлено, заявку не проверяли
                    saveNewRequesst("Неотправлена");
                    // загрузить отправленные заявки
                    loadAlRequest();
                    // обнулить данные
                    clearSavedData();
                }
                break;

            // A successful single send stores the request as sent, replacing any unsent copy with
            // the same VIN and creator.
            case START_ACTIVITY_3_SENDDATA:
                if (resultCode == Activity.RESULT_OK) {
                    // успешно проверено и завершено
                    // добавить в список в статусе отправлена
                    saveNewRequesst("Отправлена");
                    // Rebuilds both lists from the string just written; clearSavedData comes after
                    // because saveNewRequesst has already copied the working keys.
                    loadAlRequest();
                    // обнулить данные
                    clearSavedData();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // отменял
                    // возврат к настройке параметров осмотра
                    intent = new Intent(this, Activity2DetailsList.class);
                    intent.putExtra("isStart", "false");
                    // Cancelling on the send screen goes back to details with isStart "false", and
                    // cancelling there goes back to info, so the user can walk back through every
                    // step.
                    startActivityForResult(intent, START_ACTIVITY_2_DETAILSLIST);
                } else if (resultCode == 123) {
                    // нажали выйти из этапа, собирать заново
                    // сохранить данные - неотправлено, заявку проверили
                    saveNewRequesst("Неотправлена");
                    // загрузить отправленные заявки
                    loadAlRequest();
                    // обнулить данные
                    clearSavedData();
                }
                break;

            // Cancel in the batch run only stops it; the request stays unsent and the working keys
            // are not cleared.
            case START_ACTIVITY_3_SENDDATA_ALL_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // закончилось отправлять все заявки
                    // добавить в список в статусе отправлена
                    saveNewRequesst("Отправлена");
                    // The reload must come before sendAllRequest and getNoSendRequest because both
                    // scan itemsRequestShow; with the request just saved as sent they find the
                    // next unsent one, and "-1" means none is left, so the closing warning is
                    // shown after the last one.
                    loadAlRequest();
                    // обнулить данные
                    clearSavedData();
                    // продолжаю отправлять все заявки
                    sendAllRequest();
                    // проверка на конец
                    if (getNoSendRequest().equalsIgnoreCase("-1")) {
                        // нет больше неотправленных заявок
                        // можно закрыть приложение
                        showMessage("Закрытие приложения", "После завершения всех работ, " +
                                "не знабудьте полностью закрыть приложение, иначе кто-нибудь сможет " +
                                "воспользоваться вашими учетными данными");
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // отменял
                } else if (resultCode == 123) {
                    // нажали выйти из этапа, собирать заново
                    // сохранить данные - неотправлено, заявку проверили
                    saveNewRequesst("Неотправлена");
                    // загрузить отправленные заявки
                    loadAlRequest();
                    // обнулить данные
                    clearSavedData();
                }
                break;
        }
    }

    /**
     * Builds a request from the stored keys and upserts it by car_vin and creatorFIO. Only the
     * first entry of the same worker with the same VIN is removed, and the new one goes to the
     * end, so an updated request moves to the bottom of the list.
     */
    private void saveNewRequesst(String statusRequest) {
        // Built from the same three keys in the same order as the filter in loadAlRequest; if the
        // two ever differ, saved requests disappear from the worker's list.
        String creatorFIO = function.getStringResource(this, "photographing2_key_lastname")
                + " " + function.getStringResource(this, "photographing2_key_name")
                + " " + function.getStringResource(this, "photographing2_key_personal_code");
        // The status is stored as text and later compared to "Неотправлена" in sendAllRequest,
        // loadAlRequest and getNoSendRequest, so the strings passed here must match that spelling.
        String requestStatus = statusRequest;
        String last_screen = function.getStringResource(this, "photographing2_key_last_screen");
        String is_cargo_auto = function.getStringResource(this, "photographing2_key_is_cargo_auto");
        String is_vnutrennin_osmotr = function.getStringResource(this, "photographing2_key_is_vnutrennin_osmotr");
        String event_id = function.getStringResource(this, "photographing2_key_event_id");
        String create_time = function.getStringResource(this, "photographing2_key_create_time");
        String create_date = function.getStringResource(this, "photographing2_key_create_date");
        String car_vin = function.getStringResource(this, "photographing2_key_car_vin");
        String car_milleage = function.getStringResource(this, "photographing2_key_car_milleage");
        String dop_info = function.getStringResource(this, "photographing2_key_dop_info");
        String mark_model = function.getStringResource(this, "photographing2_key_mark_model");
        String is_all_checklist = function.getStringResource(this, "photographing2_key_is_all_checklist");
        String uid_web_reference_id = function.getStringResource(this, "photographing2_key_uid_web_reference_id");
        String uid_template_checklist = function.getStringResource(this, "photographing2_key_uid_template_checklist");
        String items_current_count = function.getStringResource(this, "photographing2_key_items_current_count");
        String items_details_types = function.getStringResource(this, "photographing2_key_items_details_types");
        String items_details_sections_uids = function.getStringResource(this, "photographing2_key_items_details_sections_uids");
        String items_details_uids = function.getStringResource(this, "photographing2_key_items_details_uids");
        String items_details_names = function.getStringResource(this, "photographing2_key_items_details_names");
        String items_details_values = function.getStringResource(this, "photographing2_key_items_details_values");
        String items_details_uris = function.getStringResource(this, "photographing2_key_items_details_uris");
        String items_details_randnames = function.getStringResource(this, "photographing2_key_items_details_randnames");

        ItemRequest myItem = new ItemRequest(requestStatus, creatorFIO, last_screen,
                is_cargo_auto, is_vnutrennin_osmotr, event_id, create_time, create_date,
                car_vin, car_milleage, dop_info, mark_model, is_all_checklist, uid_web_reference_id,
                uid_template_checklist, items_current_count, items_details_types, items_details_sections_uids,
                items_details_uids, items_details_names, items_details_values, items_details_uris,
                items_details_randnames);
        // проверить, что такой заявки нет в списке
        for (int i = 0; i < itemsRequest.size(); i++) {
            ItemRequest item = itemsRequest.get(i);
            // Upsert rule: one earlier entry for the same VIN and the same worker is replaced; a
            // different worker's request for the same car is kept.
            if (item.car_vin.equals(myItem.car_vin) && item.creatorFIO.equals(myItem.creatorFIO)) {
                itemsRequest.remove(i);
                break;
            }
        }
        // Always appended, so a request that was updated moves to the end of the list.
        itemsRequest.add(myItem);

        // сохранение списка
        saveAllRequest();
    }

    /**
     * Joins the toString of each request with "***Заявка" between items but not after the last,
     * for example two requests become "A***ЗаявкаB"; an empty list writes "", which loadAlRequest
     * treats as no requests.
     */
    private void saveAllRequest() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemsRequest.size(); i++) {
            ItemRequest item = itemsRequest.get(i);
            sb.append(item.toString());
            if (i != itemsRequest.size()-1) {
                sb.append("***Заявка");
            }
        }
        // сохраняю данные
        function.setStringResource(this, "photographing2_key_all_requests", sb.toString());
        // Reads the value back right after writing it so the log shows what was actually stored.
        Log.w("Activity0Start", "Проверка после сохранения всех заявок");
        Log.w("KEY_ALL_REQUESTS", function.getStringResource(this, "photographing2_key_all_requests"));
    }

    /**
     * Discards both lists and rebuilds them from storage, so any in-memory change not passed
     * through saveAllRequest is lost here.
     */
    private void loadAlRequest() {
        itemsRequest = new ArrayList<>();
        itemsRequestShow = new ArrayList<>();

        // Both the empty value and the "false" marker mean nothing is stored, and the lists stay
        // empty.
        if (!function.getStringResource(this, "photographing2_key_all_requests").equals("")) {
            if (!(function.getStringResource(this, "photographing2_key_all_requests").equals("false"))) {
                // загружаю список из строки
                String str = function.getStringResource(this, "photographing2_key_all_requests");
                // The asterisks are escaped because split takes a regular expression; the
                // separator must match the one saveAllRequest appends.
                String[] itemStrings = str.split("\\*\\*\\*Заявка");

                for (int i = 0; i < itemStrings.length; i++) {
                    // Each chunk is parsed by the ItemRequest string constructor, which has to
                    // read back what toString wrote.
                    ItemRequest request = new ItemRequest(itemStrings[i]);
                    itemsRequest.add(request);
                }
            }
        }
        // отбираю заявки для отображения, только заявки для конкретного работника
        for (int i = 0; i < itemsRequest.size(); i++) {
            ItemRequest item_ = itemsRequest.get(i);
            // Rebuilt on each pass with the same value; it must equal the creatorFIO format used
            // in saveNewRequesst.
            String compareStr = function.getStringResource(this, "photographing2_key_lastname") + " " + function.getStringResource(this, "photographing2_key_name") + " " + function.getStringResource(this, "photographing2_key_personal_code");
            if (item_.creatorFIO.equals(compareStr)) {
                itemsRequestShow.add(item_);
            }
        }
        // отображаю
        adapterItemRequest = new AdapterItemRequest(this, itemsRequestShow);
        adapterItemRequest.setCallbackListener(this);
        listView.setAdapter(adapterItemRequest);
        // Можно или не показывать кнопку "Отправить все неотправленые заявки"
        llSendAll.setVisibility(View.GONE);
        if (itemsRequestShow.size() > 0) {
            for (int i = 0; i < itemsRequestShow.size(); i++) {
                ItemRequest item_ = itemsRequestShow.get(i);
                if (item_.last_screen.equals("2") && item_.requestStatus.equals("Неотправлена")) {
                    llSendAll.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            llSendAll.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the step to "0" and every other working key to the "false" marker that the load code
     * treats as empty; the first-request flag and the worker's name keys are left as they are.
     */
    private void clearSavedData() {
        function.setStringResource(this, "photographing2_key_last_screen", "0");
        function.setStringResource(this, "photographing2_key_is_cargo_auto", "false");
        function.setStringResource(this, "photographing2_key_is_vnutrennin_osmotr", "false");
        function.setStringResource(this, "photographing2_key_event_id", "false");
        function.setStringResource(this, "photographing2_key_create_time", "false");
        function.setStringResource(this, "photographing2_key_create_date", "false");
        function.setStringResource(this, "photographing2_key_car_vin", "false");
        function.setStringResource(this, "photographing2_key_car_milleage", "false");
        function.setStringResource(this, "photographing2_key_dop_info", "false");
        function.setStringResource(this, "photographing2_key_mark_model", "false");
        function.setStringResource(this, "photographing2_key_is_all_checklist", "false");
        function.setStringResource(this, "photographing2_key_uid_web_reference_id", "false");
        function.setStringResource(this, "photographing2_key_uid_template_checklist", "false");
        function.setStringResource(this, "photographing2_key_items_current_count", "false");
        function.setStringResource(this, "photographing2_key_items_details_types", "false");
        function.setStringResource(this, "photographing2_key_items_details_sections_uids", "false");
        function.setStringResource(this, "photographing2_key_items_details_uids", "false");
        function.setStringResource(this, "photographing2_key_items_details_names", "false");
        function.setStringResource(this, "photographing2_key_items_details_values", "false");
        function.setStringResource(this, "photographing2_key_items_details_uris", "false");
        function.setStringResource(this, "photographing2_key_items_details_randnames", "false");
    }

    /**
     * Shows the car-type list; picking a type stores the cargo flag, then starts the flow through
     * startNew and closes the dialog.
     */
    private void showAlertDialogListWhatAuto(ArrayList<String> objects) {
        // готовлю диалоговое окно
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.alert_dialog_list_what_autho, null);
        alertDialogBuilder.setCancelable(true);
        // создаю список
        ListView listView = convertView.findViewById(R.id.lvWhatAutho);
        AdapterItemListView itemsName = new AdapterItemListView(this, objects);
        itemsName.setCallbackListener(new AdapterItemListView.OnCallbackListener() {
            @Override
            public void onItemClickEvent(int position) {
                // выбор это грузовой автомобиль или нет?
                if (position == 0) {
                    // Positions 0 and 1 follow the order of the strings added in onClick; other
                    // positions store nothing but still call startNew.
                    function.setStringResource(Activity0Start.this, "photographing2_key_is_cargo_auto", "false");
                } else if (position == 1) {
                    function.setStringResource(Activity0Start.this, "photographing2_key_is_cargo_auto", "true");
                }
                // запустить сбор данных
                startNew();
                // закрыть
                alertList.cancel();
            }
        });
        listView.setAdapter(itemsName);
        listView.setVisibility(View.VISIBLE);
        // задаю настройки диалогового окна
        alertDialogBuilder.setView(convertView);
        // Kept in the field before show so the item callback can cancel this dialog.
        alertList = alertDialogBuilder.create();
        // показываю диалоговое окно
        alertList.show();
    }

    /**
     * Shows a dialog that can't be dismissed with back or an outside tap; only its own button
     * closes it.
     */
    private void showMessage(String title, String message) {
        // готовлю диалоговое окно
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_dialog_btn, null);
        alertDialogBuilder.setCancelable(false);
        // задаю сообщение
        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = v.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        // кнопка продолжить
        LinearLayout btnOk = v.findViewById(R.id.btnOk);
        // задаю настройки диалогового окна
        alertDialogBuilder.setView(v);
        // Final so the anonymous click listener can capture it and close the dialog.
        final AlertDialog alertMessage = alertDialogBuilder.create();
        // событие для нажатия кнопки продолжить
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertMessage.cancel();
            }
        });
        // показываю диалоговое окно
        alertMessage.show();
    }

    /**
     * Counts the worker's unsent requests that reached step 2, starting from -1, so the result is
     * the count minus one: none gives "-1", one gives "0". The batch code compares against "-1" to
     * detect the end.
     */
    private String getNoSendRequest() {
        int countOk = -1;
        for (int i = 0; i < itemsRequestShow.size(); i++) {
            ItemRequest item_ = itemsRequestShow.get(i);
            if (item_.last_screen.equals("2") && item_.requestStatus.equals("Неотправлена")) {
                countOk++;
            }
        }
       // Returned as text because it is passed as an Intent string extra and compared as a string.
       return "" + countOk;
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so this activity and the
        // running flow are kept when back is pressed.
        moveTaskToBack(true);
    }

}
