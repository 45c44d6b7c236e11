/*
 * Uploads the collected vehicle-detail photos to a server, one item per request, and reports
 * progress on screen. setLastData rebuilds the itemsDetails list from stored pipe-separated
 * strings. clearFalseChooseUri then drops items without a picture. sendData posts the item at
 * currentSendDetailsItems from a background thread, and parseData, back on the UI thread, advances
 * the index and calls sendData again, so requests are strictly sequential and share that index.
 * While a request is running, the send button and toolbar icons are hidden and the back key is
 * refused; every end state shows them again. Opened with status "true", the screen sends at once
 * and closes with RESULT_OK; otherwise the user starts the send with the button and ends on a
 * success dialog.
 */
package com.sydalor.photographing2.activities;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.sydalor.photographing2.R;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.api.Param;
import com.sydalor.photographing2.items.ItemDetail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class Activity3SendData extends AppCompatActivity implements View.OnClickListener {

    /**
     * chBox2, tvSend2, progressBar2 and llBtnNext are switched together: starting a send hides the
     * button and the check box and shows the bar, and each success, error or lost-connection path
     * reverses that. onBackPressed reads llBtnNext's visibility as its busy flag.
     */
    CheckBox chBox2;
    TextView tvSend2;
    ProgressBar progressBar2;
    LinearLayout llBtnNext;
    private TextView tvMessage;
    private ImageView ivBack;
    private ImageView ivExit;
    /**
     * Holds the "status" extra; "true" means send automatically and finish silently. parseData
     * compares this field, not its own local of the same name, to choose between finishing and
     * showing the success dialog.
     */
    private String status;
    /**
     * Holds the "false" sentinel when the extra is absent; any other value is shown as the number
     * of requests still waiting.
     */
    private String requestCount;
    private Function function = new Function();
    private ArrayList<ItemDetail> itemsDetails = new ArrayList<>();
    /**
     * Index into itemsDetails of the item being sent. Only a successful reply in parseData
     * advances it, and nothing resets it, so after an error or a lost connection the next press
     * resumes at the same item.
     */
    private int currentSendDetailsItems = 0;

    // Счетчики отправляемых фотографий
    private boolean isSendPhotoCount = false;
    /**
     * Sum of comma-separated URIs over all picture items, filled by allSendPhoto.
     */
    private int allPhotoSendCount = 0;
    private int currentPhotoSendCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3_send_data);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText("3. Отправление данных");
        // Сообщение в тулбаре
        tvMessage = toolbar.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText("Выполните отправление собранных данных и фотографий");
        // Кнопка назад в тулбаре
        ivBack = toolbar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Кнопка Exit в тулбаре
        ivExit = toolbar.findViewById(R.id.ivExit);
        ivExit.setVisibility(View.VISIBLE);
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMaessageBtn();
            }
        });

        // Кнопка отправить данные
        llBtnNext.setOnClickListener(this);

        // Место на котором остановились
        function.setStringResource(this, "photographing2_key_last_screen", "2");

        // Восстановление данных
        setLastData();

        // setLastData has already filled itemsDetails by this point, so the automatic path below
        // works on the restored list.
        if (getIntent() != null) {
            Bundle arguments = getIntent().getExtras();
            status = arguments.getString("status");

            // With nothing left after removing items without a picture, the screen closes with
            // RESULT_OK without making any request.
            if (status.equals("true")) {
                // Удаляем детали без фото
                clearFalseChooseUri();
                if (itemsDetails.size() > 0) {
                    sendData(0);
                } else {
                    // Завершаем
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Сообщение о необходимости интернета
                showMessage("Внимание, интернет", "Требуется перед отправкой данных войти в зону действия сети интернет");
            }


            // Runs right after sendData has started its thread, so the toolbar text changes while
            // the first request is already in flight.
            requestCount = arguments.getString("requestCount", "false");
            if (!requestCount.equals("false")) {
                tvMessage.setText("Выполняется отправление собранных данных и фотографий, кроме отправляемой в данный момент заявки осталось еще: " + requestCount);
            }
        }
    }

    /**
     * Sends a single item, the one at currentSendDetailsItems; parseData calls it again for the
     * next one. When the device is offline, CheckInternet shows its dialog and no thread is
     * started.
     */
    public void sendData(final int type) {
        if (CheckInternet()) {
            if (type == 0) {
                // Дизейблим кнопку
                chBox2.setChecked(false);
                // Hiding llBtnNext also blocks the back key through onBackPressed; chBox2 stays
                // unchecked until the last item is accepted.
                llBtnNext.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                ivExit.setVisibility(View.GONE);
                chBox2.setVisibility(View.GONE);
                progressBar2.setVisibility(View.VISIBLE);
                // Подсчет всех фото
                allSendPhoto();
                // Установка текущего сохраняемого фото
                setCurrentSendPhotoCount();
            }

            // Every item is posted to this same endpoint; the first Param in each list is
            // AddPicToCarVIN with an empty value.
            final String urlAddress = "https://app.carphoto.example/api.php";
            // Decoding the bitmap and postRequest run off the main thread. The reply is handed
            // back through runOnUiThread because parseData touches views.
            Thread thread = new Thread(new Runnable() {
                // These fields of the Runnable are read by the nested UI Runnable; answerJson
                // stays "" if no request is made.
                String logTitle = "";
                String answerJson = "";
                ArrayList<Param> arrayList = new ArrayList<>();

                @Override
                public void run() {
                    switch (type) {
                        case 0:
                            // Блок отправки всех данных о фото
                            logTitle = "All Data";
                            // Only items of type 0 whose chooseValue is not "false" get the detail
                            // parameters below; any other item is posted with just the
                            // AddPicToCarVIN entry.
                            arrayList.add(new Param("AddPicToCarVIN", ""));
                            // Проверка пустые ли данные отправлять или нет
                            if (itemsDetails.get(currentSendDetailsItems).type == 0
                                    && !itemsDetails.get(currentSendDetailsItems).chooseValue.equalsIgnoreCase("false")) {

                                Log.w("Activity3SendData - WebRefernceID", function.getStringResource(Activity3SendData.this, "photographing2_key_car_vin"));
                                Log.w("Activity3SendData - NamePic", itemsDetails.get(currentSendDetailsItems).nameDetail);
                                Log.w("Activity3SendData - NotUnload", itemsDetails.get(currentSendDetailsItems).multiValues);
                                Log.w("Activity3SendData - Comment", itemsDetails.get(currentSendDetailsItems).chooseValue);
                                Log.w("Activity3SendData - Picture", itemsDetails.get(currentSendDetailsItems).chooseUri);

                                // Пишем функцию к апи
                                // 1. Заполняем номер машины
                                String car_id = function.getStringResource(Activity3SendData.this, "photographing2_key_car_vin");
                                arrayList.add(new Param("VIN", car_id));
                                // 2. Удалять ли все фото на сервере: только при первой итерации
                                if (currentSendDetailsItems == 0) {
                                    // Only index 0 sends "1". A retry that resumes at a later
                                    // index therefore sends "0" and keeps the items already
                                    // uploaded.
                                    arrayList.add(new Param("DelAllPic", "1"));
                                    Log.w("Activity3SendData - DelAllPic", "1");
                                }
                                // Во всех других итерациях (начиная со второй) - не удаляем файлы на сервере
                                else if (currentSendDetailsItems > 0) {
                                    arrayList.add(new Param("DelAllPic", "0"));
                                    Log.w("Activity3SendData - DelAllPic", "0");
                                }

                                // 3. Название фото (NamePic)
                                String namePic = itemsDetails.get(currentSendDetailsItems).nameDetail;
                                arrayList.add(new Param("NamePic", namePic));
                                // 4. Не выгружать
                                String notUnload = itemsDetails.get(currentSendDetailsItems).multiValues;
                                arrayList.add(new Param("NotUnload", notUnload));
                                // 5. Комментарий (пустой)
                                arrayList.add(new Param("Comment", ""));
                                // 6. Отправить персональный код
                                String personalCode = function.getStringResource(Activity3SendData.this, "photographing2_key_personal_code");
                                arrayList.add(new Param("AutorisedUserID", personalCode));
                                // 7. Отправить фото
                                String currentUri = itemsDetails.get(currentSendDetailsItems).chooseUri;


                                // clearFalseChooseUri removes only an exact "false". This
                                // case-insensitive check also skips variants such as "FALSE", and
                                // such an item is then posted without a Picture.
                                if (!currentUri.equalsIgnoreCase("false")) {
                                    try {
                                        // The whole image is decoded into memory, compressed to
                                        // PNG bytes and sent as Base64 text. recycle frees the
                                        // pixels once the string exists, since the bitmap is not
                                        // used again.
                                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(Activity3SendData.this.getContentResolver(), Uri.parse(currentUri));
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream);
                                        byte[] byteArray = stream.toByteArray();
                                        // Base64.DEFAULT breaks the output into lines.
                                        String pictureStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                        bitmap.recycle();
                                        arrayList.add(new Param("Picture", pictureStr));
                                    } catch (IOException e) {
                                        // The break leaves the switch before postRequest, so
                                        // answerJson stays empty. new JSONObject("") then throws
                                        // in parseData and lands in its catch.
                                        e.printStackTrace();
                                        // Фото не прочитано: запрос не отправляется, parseData
                                        // покажет ошибку отправления
                                        break;
                                    }
                                }
                            }
                            // Blocks this thread until the server answers; the returned string
                            // goes to parseData unchanged and is logged there.
                            answerJson = function.postRequest(urlAddress, arrayList);
                            break;
                        default:
                            break;
                    }
                    // Only type 0 reaches parseData; any other type ends without a UI update.
                    if (type == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseData(type, logTitle, answerJson);
                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            // Связь пропала между деталями: делаем кнопки снова доступными
            llBtnNext.setVisibility(View.VISIBLE);
            // CheckInternet has already shown its dialog here. Restoring the views matters when
            // the connection drops between items, because they were hidden when that item's send
            // began.
            ivBack.setVisibility(View.VISIBLE);
            ivExit.setVisibility(View.VISIBLE);
            chBox2.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the send chain on the UI thread: each "ok" reply either triggers the next sendData or
     * completes the run. A "false" reply or an exception stops the chain and re-enables the
     * controls.
     */
    public void parseData(int type, String logTitle, String answerJson) {
        Log.w("Activity3SendData - " + logTitle, answerJson);
        switch (type) {
            case 0:
                // Блок парсинга всех данных о фото
                try {
                    // A reply that is not JSON, such as the empty answer after a failed photo
                    // read, throws here and goes to the catch block.
                    JSONObject jsonObject = new JSONObject(answerJson);
                    String status = jsonObject.getString("Status");
                    if (status.equalsIgnoreCase("ok")) {
                        // Example: with 3 items (indexes 0 to 2), an "ok" for index 1 passes 1 < 2
                        // and sends index 2; an "ok" for index 2 fails the test and completes the
                        // run.
                        if (currentSendDetailsItems < itemsDetails.size() - 1 ) {
                            currentSendDetailsItems++;
                            sendData(0);
                        } else {
                            // At completion the index is size − 1, so the text reads "(3/3)" for
                            // three items.
                            tvSend2.setText("1) Передача данных (" + (currentSendDetailsItems + 1) + "/" +
                                    itemsDetails.size() + ")");
                            // Делаем кнопку активной
                            llBtnNext.setVisibility(View.VISIBLE);
                            ivBack.setVisibility(View.VISIBLE);
                            ivExit.setVisibility(View.VISIBLE);
                            chBox2.setVisibility(View.VISIBLE);
                            chBox2.setChecked(true);
                            progressBar2.setVisibility(View.GONE);

                            // this.status is the launch extra, distinct from the local status that
                            // holds the server's Status value.
                            if (this.status.equals("true")) {
                                // Завершаем
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showMessageEnd("Успех", "Данные были успешно отправлены");
                            }
                        }
                    } else if (status.equalsIgnoreCase("false")) {
                        // The text is reset to 0/0, but currentSendDetailsItems keeps its value,
                        // so a retry resumes at the rejected item. If the reply lacks "comment",
                        // getString throws, and the catch shows its generic message instead.
                        tvSend2.setText("1) Передача данных (0/0)");
                        // Делаем кнопку активной
                        llBtnNext.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.VISIBLE);
                        ivExit.setVisibility(View.VISIBLE);
                        chBox2.setVisibility(View.VISIBLE);
                        chBox2.setChecked(false);
                        progressBar2.setVisibility(View.GONE);

                        showMessage("Ошибка", jsonObject.getString("comment"));
                    }
                } catch (Exception e) {
                    // Catches unparsable replies, a missing "Status" key and a missing "comment"
                    // key; the controls are restored the same way as in the rejection branch.
                    tvSend2.setText("1) Передача данных (0/0)");
                    // Делаем кнопку активной
                    llBtnNext.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                    ivExit.setVisibility(View.VISIBLE);
                    chBox2.setVisibility(View.VISIBLE);
                    chBox2.setChecked(false);
                    progressBar2.setVisibility(View.GONE);

                    e.printStackTrace();
                    showMessage("Ошибка работы с сервером", "Ошибка при отправлении данных");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Counts photos once per screen. Example: type-0 items with chooseUri "a,b" and "c" give 2 + 1
     * = 3, while items whose URI is "false" add nothing.
     */
    public void allSendPhoto() {
        // Проверка, считались ли фотографии
        if (!isSendPhotoCount) {
            currentPhotoSendCount = 0;
            allPhotoSendCount = 0;

            for (int i = 0; i < itemsDetails.size(); i++) {
                ItemDetail itemDetail = itemsDetails.get(i);
                if (itemDetail.type == 0 &&
                        !itemDetail.chooseUri.equalsIgnoreCase("false")) {

                    // 1. Если выбрано несколько фотографий
                    String[] split = itemDetail.chooseUri.split(",");
                    allPhotoSendCount += split.length;
                }
            }

            // The flag is set only when at least one photo was found, so with none the count is
            // redone on every call.
            if (allPhotoSendCount > 0) {
                isSendPhotoCount = true;
            }
        }
    }

    /**
     * Shows item progress, not photo progress: at index 2 of 5 items it reads "(3/5)".
     */
    public void setCurrentSendPhotoCount() {
        tvSend2.setText("1) Передача данных (" + (currentSendDetailsItems + 1) + "/" +
                itemsDetails.size() + ")");
    }

    /**
     * Each stored string holds one field of every item, separated by "|", and position i in each
     * array belongs to item i. The arrays must be at least as long as detailsTypes, or indexing
     * below throws.
     */
    public void setLastData() {
        // The pipe is escaped because split takes a regular expression, in which a bare "|" means
        // alternation.
        String[] detailsTypes = function.getStringResource(this, "photographing2_key_items_details_types").split("\\|");
        String[] detailsSectionUids = function.getStringResource(this, "photographing2_key_items_details_sections_uids").split("\\|");
        String[] detailsUids = function.getStringResource(this, "photographing2_key_items_details_uids").split("\\|");
        String[] detailsNames = function.getStringResource(this, "photographing2_key_items_details_names").split("\\|");
        String[] detailsValues = function.getStringResource(this, "photographing2_key_items_details_values").split("\\|");
        String[] detailsUris = function.getStringResource(this, "photographing2_key_items_details_uris").split("\\|");
        String[] detailsRandnames = function.getStringResource(this, "photographing2_key_items_details_randnames").split("\\|");

        // 1. Заполняем массив itemsDetails
        for (int i = 0; i < detailsTypes.length; i++) {
            // Integer.valueOf throws NumberFormatException if a stored type is not numeric.
            itemsDetails.add(new ItemDetail(Integer.valueOf(detailsTypes[i]), detailsSectionUids[i], "",
                    "", detailsUids[i], detailsNames[i], "", ""));
            // The chosen value and URI are set after construction rather than passed to the
            // constructor.
            itemsDetails.get(i).chooseValue = detailsValues[i];
            itemsDetails.get(i).chooseUri = detailsUris[i];


            Log.w("Item " + i + " detailsTypes", detailsTypes[i]);
            Log.w("Item " + i + " detailsSectionUids", detailsSectionUids[i]);
            Log.w("Item " + i + " detailsUids", detailsUids[i]);
            Log.w("Item " + i + " detailsNames", detailsNames[i]);
            Log.w("Item " + i + " detailsValues", detailsValues[i]);
            Log.w("Item " + i + " detailsUris", detailsUris[i]);
            Log.w("Item " + i + " detailsRandnames", detailsRandnames[i]);
        }


        // 2. Разбиваем детали с несколькими значениями
        for (int i = 0; i < itemsDetails.size(); i++) {
            // 1. Если выбрано несколько значений
            String[] split = itemsDetails.get(i).chooseValue.split(",");
            // An item whose value holds commas is replaced in place by one copy per value.
            // Example: "x,y,z" at index i becomes z, y, x at i, i+1 and i+2, because each add(i,
            // …) inserts in front of the previous copy. The loop then steps onto single-value
            // copies, so they are not split again.
            int size = split.length;
            if (size > 1) {
                ItemDetail itemDetail = itemsDetails.remove(i);
                for (int j = 0; j < size; j++) {
                    ItemDetail newDetail = new ItemDetail(itemDetail.type, itemDetail.uidSection, "",
                            "", itemDetail.uidDetail, itemDetail.nameDetail, "", "");
                    newDetail.chooseValue = split[j];
                    newDetail.chooseName = itemDetail.chooseName;
                    // Only the copy with j == 0, which ends up last in the group, keeps the URI.
                    // The others get "false", which clearFalseChooseUri treats as having no
                    // picture.
                    if (j == 0) {
                        newDetail.chooseUri = itemDetail.chooseUri;
                    } else {
                        newDetail.chooseUri = "false";
                    }
                    itemsDetails.add(i, newDetail);
                }
            }
        }

        for (int i = 0; i < itemsDetails.size(); i++) {
            Log.w("Проверка деталей!", i + ": " + itemsDetails.get(i).chooseValue);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBtnNext:
                // A connectivity check before clearing means that when offline, the dialog comes
                // from CheckInternet and the list is untouched. sendData checks connectivity again
                // itself.
                if (CheckInternet()) {
                    // Проверка uri
                    clearFalseChooseUri();
                    if (itemsDetails.size() > 0) {
                        sendData(0);
                    } else {
                        // Reached when every item lacked a picture, so no request is made.
                        showMessage("Ошибка при отправлении", "Для отправления должна быть сделана хотя бы одна фотография");
                    }
                }
                break;
        }
    }

    /**
     * Non-cancelable dialog that only the OK view closes; CheckInternet and the error paths use it
     * without leaving the screen.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_btn, null);
        builder.setCancelable(false);
        // Заполняем окно данными
        TextView tvTitle = alertLayout.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = alertLayout.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        final LinearLayout btnOk = alertLayout.findViewById(R.id.btnOk);
        // Стандартные кнопки в окне показывать не требуется

        // Добавляем кастомный макет
        builder.setView(alertLayout);
        final AlertDialog finaAlert = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finaAlert.cancel();
            }
        });
        finaAlert.show();
    }

    /**
     * Same dialog, but OK also finishes the activity with RESULT_OK; it is used only after a
     * manual send succeeds.
     */
    public void showMessageEnd(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_btn, null);
        builder.setCancelable(false);
        // Заполняем окно данными
        TextView tvTitle = alertLayout.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = alertLayout.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        final LinearLayout btnOk = alertLayout.findViewById(R.id.btnOk);
        // Стандартные кнопки в окне показывать не требуется

        // Добавляем кастомный макет
        builder.setView(alertLayout);
        final AlertDialog finaAlert = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Завершаем
                setResult(RESULT_OK);
                finish();
                finaAlert.cancel();
            }
        });
        finaAlert.show();
    }

    /**
     * "Yes" closes the screen with result code 123 for the caller; "No" only closes the dialog.
     */
    public void showMaessageBtn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_btns, null);
        builder.setCancelable(false);
        TextView tvTitle = alertLayout.findViewById(R.id.tvTitle);
        tvTitle.setText("Завершение фотографирования");
        TextView tvMessage = alertLayout.findViewById(R.id.tvMessage);
        tvMessage.setText("Если вы хотите завершить фотографирование, то нажмите кнопку \"Завершить\", тогда данные по фотографированию будут сохранены и вы сможете продолжить его позже, а программа вернется в главное меню, если вы не хотите завершать фотографирование, то нажмите кнопку \"Нет\"");
        // кнопка "Нет"
        final LinearLayout btnNo = alertLayout.findViewById(R.id.btnNo);
        // кнопка "Да"
        LinearLayout btnYes = alertLayout.findViewById(R.id.btnYes);
        builder.setView(alertLayout);
        final AlertDialog finalAlert = builder.create();
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlert.cancel();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // завершаем фотографирование
                setResult(123);
                finish();
                finalAlert.cancel();
            }
        });
        finalAlert.show();
    }

    /**
     * Removes the first item whose URI is exactly "false", then restarts from index 0 by
     * recursion, one level per removed item. Example: [A, B(false), C(false)] removes B, then C,
     * and the third call finds none and returns.
     */
    private void clearFalseChooseUri() {
        for (int i = 0; i < itemsDetails.size(); i++) {
            if (itemsDetails.get(i).chooseUri.equals("false")) {
                Log.w("Activity3SendData - clearFalseChooseUri()", "Удалено: " + i);
                itemsDetails.remove(i);
                clearFalseChooseUri();
                break;
            }
        }
    }

    /**
     * Shows the offline dialog itself, so callers only branch on the result.
     */
    private boolean CheckInternet(){
        if (function.isOnline(this)) {
            return true;
        }
        else {
            showMessage("Отсутствует подключение к интернету", "Восстановите соединение и повторите действие еще раз");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // llBtnNext is hidden only while a request is in flight, so leaving the screen (with
        // RESULT_CANCELED) is possible only between sends.
        if (llBtnNext.getVisibility() == View.VISIBLE) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Toast.makeText(this,
                    "Подождите, выполняется запрос",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
