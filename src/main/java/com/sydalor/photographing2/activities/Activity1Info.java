/*
 * Runs the first step of a photographing flow: a form for creation time and date, event ID, VIN,
 * mileage and extra info, whose values are written to named string values through Function when
 * the user moves on. On a fresh start, onCreate fetches the exact time from a network time service
 * on a worker thread, and parseData fills the time and date fields on the UI thread, falling back
 * to the device clock if the answer cannot be parsed. Otherwise onCreate reloads the previously
 * stored values into the form. A QR scan fills the VIN from the scanned text, and the Next button
 * validates the form before saving and finishing with RESULT_OK. After a time answer, parseData
 * also counts the photo directory and offers to delete every file in it when it holds more than
 * 200 entries.
 */
package com.sydalor.photographing2.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sydalor.photographing2.R;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.api.Param;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Acts as the click listener for the add-event and next layouts, routed through onClick, and owns
 * every dialog shown during this step.
 */
public class Activity1Info extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tapping this layout starts a QR scan whose result arrives in onActivityResult.
     */
    LinearLayout llAddEventId;
    LinearLayout llBtnNext;

    /**
     * llData (the form) and llProgress (the loading indicator) are switched as a pair: during a
     * request the form is gone and progress is visible, and the parse methods swap them back.
     */
    LinearLayout llData;
    LinearLayout llProgress;

    LinearLayout llEt1;

    EditText etCreateTime;
    EditText etCreateDate;
    EditText etEventId;
    EditText etCarVin;
    EditText etMilleage;
    EditText etDopInfo;

    /**
     * Helper used for HTTP requests, the connectivity check, and reading and writing the named
     * string values that hold this screen's data.
     */
    private Function function = new Function();

    /**
     * Last formatted time ("HH:mm:ss" style) and date ("year-MM-dd" style) set by parseData.
     */
    private String time, date;
    /**
     * Read once in onCreate from the stored string values.
     */
    private String cmeLogin, cmePass;

    /**
     * Sets up the toolbar, the click listeners and VIN uppercasing, then either starts a fresh run
     * or restores saved input, depending on the "isStart" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_1_info);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        final TextView tvMessage = toolbar.findViewById(R.id.tvMessage);
        final ImageView ivExit = toolbar.findViewById(R.id.ivExit);
        tvTitle.setText("1. Информация");
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText("Введите необходимые данные");
        ivExit.setVisibility(View.VISIBLE);
        // The exit icon asks for confirmation through showMessageBtn rather than finishing
        // directly.
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageBtn();
            }
        });

        llAddEventId.setOnClickListener(this);
        llBtnNext.setOnClickListener(this);

        cmeLogin = function.getStringResource(Activity1Info.this, "photographing2_key_cme_login");
        cmePass = function.getStringResource(Activity1Info.this, "photographing2_key_cme_password");

        llEt1.setVisibility(View.VISIBLE);
        etCarVin.setText("");
        etCarVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Uppercases the VIN as it is typed. Calling setText re-enters this method, but the
            // second pass sees an already uppercase string and does nothing, so there is no
            // endless loop. Moving the selection to the end keeps the cursor after the last
            // character, because setText otherwise places it at the start.
            @Override
            public void afterTextChanged(Editable s) {
                String st = s.toString();
                if (!st.equals(st.toUpperCase())) {
                    etCarVin.setText(st.toUpperCase());
                    etCarVin.setSelection(etCarVin.getText().length());
                }
            }
        });

        // The "isStart" extra is a string parsed with Boolean.valueOf, so only "true" (in any
        // case) starts a fresh run. Any other value, including a missing key that yields null,
        // reads as false and restores saved data.
        if (getIntent() != null) {
            if (Boolean.valueOf(getIntent().getExtras().getString("isStart"))) {
                // Resets the stored last-screen marker to "0" before the new run fetches its time.
                function.setStringResource(this, "photographing2_key_last_screen", "0");
                getData();
            } else {
                setSaveData();
            }
        }
    }

    /**
     * Fetches the exact time off the UI thread. When offline, CheckInternet shows a dialog and
     * nothing else happens, so the time and date fields stay empty.
     */
    private void getData() {
        if (CheckInternet()) {
            llProgress.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);

                new Thread(new Runnable() {
                    public void run() {
                        String answerJson = function.getRequest("https://yandex.com/time/sync.json?geo=54");
                        // Views may only be touched from the UI thread, so the raw answer is
                        // handed back there before parsing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseData(0, "Yandex date", answerJson);
                            }
                        });
                    }
                }).start();
        }
    }

    /**
     * Handles an answer from a request; mode 0, the only mode handled here, means a time-service
     * answer. On the fixed get-request error text, it restores the form and reports the failure
     * without filling any fields.
     */
    private void parseData(int mode, String source, String answer) {
        Log.w("Activity1Info - parseData(), " + source, answer);
        if (answer.equals("Ошибка при выполнении гет запроса")) {
            llProgress.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
            showMessage("Ошибка работы с сервером", "Проблемы при выполнении запроса");
        } else {
            llProgress.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
            if (mode == 0) {
                try {
                    // Expects a JSON object whose "time" string holds epoch milliseconds. A parse
                    // failure, a missing key or a non-numeric value falls to the catch block,
                    // which uses the device clock instead.
                    final JSONObject response = new JSONObject(answer);
                    final Long timeMillis = Long.valueOf(response.getString("time"));

                    // Calendar.getInstance uses the device's default time zone, so the server
                    // instant is shown in local time.
                    final Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(timeMillis);
                    int day = c.get(Calendar.DATE);
                    String day2;
                    // Each part is zero-padded to two digits: day 5 becomes "05", while day 12
                    // stays "12".
                    if (day < 10) {
                        day2 = "0" + day;
                    } else {
                        day2 = "" + day;
                    }
                    // Calendar.MONTH is zero-based, so 1 is added: index 2 becomes "03".
                    int month = c.get(Calendar.MONTH) + 1;
                    String month2;
                    if (month < 10) {
                        month2 = "0" + month;
                    } else {
                        month2 = "" + month;
                    }
                    int year = c.get(Calendar.YEAR);

                    // Hour, minute and second come from the Date view of the same instant, also in
                    // the default time zone. For example, 9, 7 and 3 give "09:07:03".
                    int hour = c.getTime().getHours();
                    String hour2;
                    if (hour < 10) {
                        hour2 = "0" + hour;
                    } else {
                        hour2 = "" + hour;
                    }
                    int minute = c.getTime().getMinutes();
                    String minute2;
                    if (minute < 10) {
                        minute2 = "0" + minute;
                    } else {
                        minute2 = "" + minute;
                    }

                    int sec = c.getTime().getSeconds();
                    String sec2;
                    if (sec < 10) {
                        sec2 = "0" + sec;
                    } else {
                        sec2 = "" + sec;
                    }

                    time = hour2 + ":" + minute2 + ":" + sec2;
                    date = year + "-" + month2 + "-" + day2;

                    etCreateTime.setText(time);
                    etCreateDate.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("Ошибка работы с сервисом точного времени", "Проблемы при получении точного времени и даты, эти данные будут взяты с текущего устройства");
                    Long timeMillis2 = System.currentTimeMillis();
                    final Calendar c2 = Calendar.getInstance();
                    c2.setTimeInMillis(timeMillis2);
                    int day2 = c2.get(Calendar.DATE);
                    String day22;
                    if (day2 < 10) {
                        day22 = "0" + day2;
                    } else {
                        day22 = "" + day2;
                    }
                    int month2 = c2.get(Calendar.MONTH) + 1;
                    String month22;
                    if (month2 < 10) {
                        month22 = "0" + month2;
                    } else {
                        month22 = "" + month2;
                    }
                    int year2 = c2.get(Calendar.YEAR);

                    int hour2 = c2.getTime().getHours();
                    String hour22;
                    if (hour2 < 10) {
                        hour22 = "0" + hour2;
                    } else {
                        hour22 = "" + hour2;
                    }
                    int minute2 = c2.getTime().getMinutes();
                    String minute22;
                    if (minute2 < 10) {
                        minute22 = "0" + minute2;
                    } else {
                        minute22 = "" + minute2;
                    }

                    int sec2 = c2.getTime().getSeconds();
                    String sec22;
                    if (sec2 < 10) {
                        sec22 = "0" + sec2;
                    } else {
                        sec22 = "" + sec2;
                    }

                    time = hour22 + ":" + minute22 + ":" + sec22;
                    date = year2 + "-" + month22 + "-" + day22;

                    etCreateTime.setText(time);
                    etCreateDate.setText(date);
                }

                Log.w("api", Build.VERSION.SDK_INT + "");

                // Below API 21, photos are counted in a "Photographing2Photo" folder under the
                // shared public Pictures directory; from API 21 on, they are counted in this app's
                // own external Pictures directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Старый путь
                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photographing2Photo");
                    if (mediaStorageDir.exists()) {
                        Log.w("Activity1Info - старый путь", mediaStorageDir.list().length + "");
                        // With 201 or more entries, the form is hidden and the user must choose
                        // between deleting all photos and leaving this screen.
                        if (mediaStorageDir.list().length > 200) {
                            llData.setVisibility(View.GONE);
                            showMessageBtnDeleteAllPhoto();
                        }
                    }
                } else {
                    // Новый путь
                    File mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (mediaStorageDir.exists()) {
                        Log.w("Activity1Info - новый путь", mediaStorageDir.list().length + "");
                        if (mediaStorageDir.list().length > 200) {
                            llData.setVisibility(View.GONE);
                            showMessageBtnDeleteAllPhoto();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the event ID from etEventId with the "GetAvto_Ocenka" action on a worker thread, then
     * hands the answer to parseOcencaData on the UI thread. Offline and progress handling match
     * getData.
     */
    private void getOcencaData() {
        if (CheckInternet()) {
            llProgress.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);

            new Thread(new Runnable() {
                public void run() {
                    ArrayList<Param> params = new ArrayList<>();
                    params.add(new Param("GetAvto_Ocenka", ""));
                    params.add(new Param("ShtrihKod", etEventId.getText().toString()));
                    final String answerJson = function.postRequest("https://app.photo-service.example/api.php", params);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseOcencaData("Ocenki Data", answerJson);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * On the fixed post-request error text, it restores the form and reports the failure.
     * Otherwise it stores the model under the mark-model key, or a fixed no-information text when
     * "VIN" is "NO DATA", then saves the form and finishes with RESULT_OK. A JSON error, such as a
     * missing "VIN" or "Model" key, restores the form and shows an error, and the form is not
     * saved.
     */
    private void parseOcencaData(String source, String answer) {
        Log.w("Activity1Info - parseOcencaData(), " + source, answer);
        if (answer.equals("Ошибка при выполнении пост запроса")) {
            llProgress.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
            showMessage("Ошибка работы с сервером", "Проблемы при выполнении запроса");
        } else {
            try {
                JSONObject response = new JSONObject(answer);
                if (!response.getString("VIN").equals("NO DATA")) {
                    String model = response.getString("Model");
                    function.setStringResource(Activity1Info.this, "photographing2_key_mark_model", model);
                } else {
                    function.setStringResource(Activity1Info.this, "photographing2_key_mark_model", "Нет информации");
                }

                // The form is stored only after the model lookup has succeeded.
                saveData();

                setResult(RESULT_OK);
                Activity1Info.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                llProgress.setVisibility(View.GONE);
                llData.setVisibility(View.VISIBLE);
                showMessage("Ошибка работы с сервером", "Ошибка при получении данных события");
            }
        }
    }

    /**
     * Dispatches clicks from the two layouts registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.llAddEventId: {
                // Launches the ZXing scanner limited to QR code formats, with a beep on success;
                // the result comes back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setPrompt("Что бы сканировать QR-код, поместите его в прмоугольник под красную линию");
                integrator.setBeepEnabled(true);
                integrator.initiateScan();
                break;
            }
            case R.id.llBtnNext: {
                // Every field except the extra info is required. Extra info may be empty, in which
                // case saveData stores a placeholder for it.
                if (etCreateTime.getText().toString().length() > 0 &&
                        etCreateDate.getText().toString().length() > 0 &&
                        etEventId.getText().toString().length() > 0 &&
                        etMilleage.getText().toString().length() > 0 &&
                        etCarVin.getText().toString().length() > 0) {
                    // The two bounds together require exactly 17 characters. For example, a
                    // 16-character VIN shows a message reporting 16 of 17.
                    if (etCarVin.getText().toString().length() >= 17 &&
                            etCarVin.getText().toString().length() <= 17) {
                        saveData();

                        setResult(RESULT_OK);
                        Activity1Info.this.finish();
                    } else {
                        showMessage("Ошибка ввода данных", "Неправильно уазан VIN: указано " + etCarVin.getText().toString().length() + " знаков из 17");
                    }
                } else {
                    showMessage("Ошибка ввода данных", "Введены не все данные");
                }
                break;
            }
        }
    }

    /**
     * Writes every form field to the named string store, then logs each value as read back from
     * the store.
     */
    private void saveData() {
        Log.w("Activity1Info - saveData()", "");
        function.setStringResource(this, "photographing2_key_create_time", etCreateTime.getText().toString());
        function.setStringResource(this, "photographing2_key_create_date", etCreateDate.getText().toString());
        function.setStringResource(this, "photographing2_key_event_id", etEventId.getText().toString());
        function.setStringResource(this, "photographing2_key_car_vin", etCarVin.getText().toString());
        function.setStringResource(this, "photographing2_key_car_milleage", etMilleage.getText().toString());
        String dop = etDopInfo.getText().toString();
        // An empty extra-info field is stored as a fixed placeholder text, so the stored value is
        // never an empty string.
        if (dop.length() > 0) {
            function.setStringResource(this, "photographing2_key_dop_info", dop);
        } else {
            function.setStringResource(this, "photographing2_key_dop_info", "Не указан");
        }

        Log.w("Activity1Info - KEY_INFO_CREATE_TIME", function.getStringResource(this, "photographing2_key_create_time"));
        Log.w("Activity1Info - KEY_INFO_CREATE_DATE", function.getStringResource(this, "photographing2_key_create_date"));
        Log.w("Activity1Info - KEY_INFO_EVENT_ID", function.getStringResource(this, "photographing2_key_event_id"));
        Log.w("Activity1Info - KEY_INFO_VIN", function.getStringResource(this, "photographing2_key_car_vin"));
        Log.w("Activity1Info - KEY_INFO_CAR_MILLEAGE", function.getStringResource(this, "photographing2_key_car_milleage"));
        Log.w("Activity1Info - KEY_INFO_DOP_INFO", function.getStringResource(this, "photographing2_key_dop_info"));
    }

    /**
     * Restores the form from the store, the reverse of saveData. Restoring the VIN also passes
     * through the uppercasing watcher.
     */
    private void setSaveData() {
        Log.w("Activity1Info - setSaveData()", "");
        etCreateTime.setText(function.getStringResource(this, "photographing2_key_create_time"));
        etCreateDate.setText(function.getStringResource(this, "photographing2_key_create_date"));
        etEventId.setText(function.getStringResource(this, "photographing2_key_event_id"));
        etCarVin.setText(function.getStringResource(this, "photographing2_key_car_vin"));
        etMilleage.setText(function.getStringResource(this, "photographing2_key_car_milleage"));
        String dop = function.getStringResource(this, "photographing2_key_dop_info");
        // The text "false" (in any case) counts as no value and leaves the field empty. A
        // placeholder stored by saveData is restored as ordinary text.
        if (!dop.equalsIgnoreCase("false")) {
            etDopInfo.setText(dop);
        }
    }

    /**
     * Receives the scanner result. parseActivityResult returns null for results that did not come
     * from the scanner, and getContents is null when the scan was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        //если вернулось не пустое значение, отображением его на экране
        if (scanResult != null) {
            String contents = scanResult.getContents();
            if (contents != null) {
                StringBuilder vin = new StringBuilder();
                // Only the last 17 characters are kept as the VIN. For example, 20 characters give
                // a start of 3 and copy indices 3 through 19. The TextWatcher then uppercases the
                // result, and shorter content is rejected with a message.
                if (contents.length() >= 17) {
                    int start = contents.length() - 17;
                    for (int i=start ; i<contents.length() ; i++) {
                        vin.append(contents.charAt(i));
                    }
                    etCarVin.setText(vin.toString());

                    // Places the cursor after the inserted VIN.
                    if (etCarVin.getText().toString().length() > 0) {
                        etCarVin.setSelection(etCarVin.getText().toString().length());
                    }
                } else {
                    showMessage("Ошибка сканирования", "В сканируемом QR-коде меньше 17 символом");
                }
            }
        }
    }

    /**
     * Shows a one-button dialog that the back key and outside taps cannot dismiss; only the OK
     * button closes it.
     */
    public void showMessage(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Activity1Info.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_btn, null);
        builder.setCancelable(false);

        final TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
        final TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        tvTitle.setText(title);
        tvMessage.setText(message);
        final LinearLayout btnOk = dialogLayout.findViewById(R.id.btnOk);
        builder.setView(dialogLayout);
        final AlertDialog finalAlert = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlert.cancel();
            }
        });
        finalAlert.show();
    }

    /**
     * Confirms leaving this step. "Yes" finishes with result code 123 instead of RESULT_OK, and
     * "No" only closes the dialog.
     */
    public void showMessageBtn() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Activity1Info.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_btns, null);
        builder.setCancelable(false);
        final TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
        final TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        tvTitle.setText("Завершение фотографирования");
        tvMessage.setText("Если вы хотите завершить фотографирование, то нажмите кнопку \"Завершить\", тогда данные по фотографированию будут сохранены и вы сможете продолжить его позже, а программа вернется в главное меню, если вы не хотите завершать фотографирование, то нажмите кнопку \"Нет\"");

        final LinearLayout btnNo = dialogLayout.findViewById(R.id.btnNo);
        final LinearLayout btnYes = dialogLayout.findViewById(R.id.btnYes);
        builder.setView(dialogLayout);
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
                // The result is set before finish so that the caller receives 123.
                setResult(123);
                Activity1Info.this.finish();
                finalAlert.cancel();
            }
        });
        finalAlert.show();
    }

    /**
     * Shown when too many photos exist, while the form is already hidden. "Yes" deletes the files
     * and shows a confirmation; "No" leaves with result code 123, as the exit dialog does.
     */
    public void showMessageBtnDeleteAllPhoto() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Activity1Info.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_btns, null);
        builder.setCancelable(false);
        final TextView tvTitle = dialogLayout.findViewById(R.id.tvTitle);
        final TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
        tvTitle.setText("Создано много фотографий");
        tvMessage.setText("Перед удалением всех фотографий выполните отправку данных и фотографий для созданных заявок, потому что после удаления их нельзя будет восстановить. Если вы хотите удалить, то нажмите \"Удалить все\", наче нажмите \"Нет\". После удаления, начните заявку занаво.");

        final LinearLayout btnNo = dialogLayout.findViewById(R.id.btnNo);
        final LinearLayout btnYes = dialogLayout.findViewById(R.id.btnYes);
        final TextView tvLlBtnYes = dialogLayout.findViewById(R.id.tvLlBtnYes);
        tvLlBtnYes.setText("Удалить все");
        builder.setView(dialogLayout);
        final AlertDialog finalAlert = builder.create();
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(123);
                Activity1Info.this.finish();
                finalAlert.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllPhoto();
                finalAlert.cancel();
            }
        });
        finalAlert.show();
    }

    /**
     * Empties the same directory that parseData counted, choosing it by the same API-level rule.
     */
    public void deleteAllPhoto() {
        Log.w("api", Build.VERSION.SDK_INT + "");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Старый путь
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photographing2Photo");
            if (mediaStorageDir.exists()) {
                Log.w("Activity1Info - старый путь", mediaStorageDir.list().length + "");
                // The count is taken once, and each pass deletes whichever entry list() returns
                // first. A successful delete drops that entry from the next listing, so n passes
                // clear n entries. A delete that fails leaves the same entry at the front for the
                // next pass.
                for (int i = 0, len = mediaStorageDir.list().length; i < len; i++) {
                    File file = new File(mediaStorageDir, mediaStorageDir.list()[0]);
                    file.delete();
                }
                showMessage("Удаление всех фотографий", "Все фотографии были успешно удалены, вы можете продолжить работу с приожением");
            }
        } else {
            // Новый путь
            File mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (mediaStorageDir.exists()) {
                Log.w("Activity1Info - новый путь", mediaStorageDir.list().length + "");
                for (int i = 0, len = mediaStorageDir.list().length; i < len; i++) {
                    File file = new File(mediaStorageDir, mediaStorageDir.list()[0]);
                    file.delete();
                }
                showMessage("Удаление всех фотографий", "Все фотографии были успешно удалены, вы можете продолжить работу с приожением");
            }
        }
    }

    /**
     * Returns Function.isOnline's answer and shows a dialog when it is false, so callers can
     * simply skip their request.
     */
    private boolean CheckInternet() {
        if (function.isOnline(Activity1Info.this)) {
            return true;
        } else {
            showMessage("Отсутствует подключение к интернету", "Восстановите соединение и повторите действие еще раз");
            return false;
        }
    }

    /**
     * Back does not finish this screen; it moves the whole task to the background, so the form
     * keeps its current state.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
