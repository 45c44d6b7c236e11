/*
 * Lets the user set one detail's value, either in a text field or with check boxes built from the
 * passed ItemValue list, and attach one or four photos to it. The inputs arrive as intent extras.
 * Photo URIs come back from ActivityAddDetailPhoto through onActivityResult and build up in
 * chooseUri as a comma-separated string, with photoCount tracking how many there are. When OK is
 * pressed, onClick turns the screen state into chooseValue and chooseUri according to valueType,
 * and goOk returns both as RESULT_OK. For a string value with four photos, the photos are first
 * tiled into one 2x2 JPEG on a worker thread. Back returns RESULT_CANCELED, and the exit dialog
 * returns result code 958.
 */
package com.sydalor.photographing2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sydalor.photographing2.R;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.items.ItemValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ActivityOpenDopDetail extends AppCompatActivity implements View.OnClickListener{
    private ArrayList<ItemValue> itemValues;
    /**
     * All state is kept as strings. The value "false" in chooseValue or chooseUri means nothing
     * has been chosen yet. Otherwise chooseUri holds comma-separated photo URIs, and chooseValue
     * holds uids, a comment or a number depending on valueType.
     */
    private String valueType, multiValues, listOrDoplist, chooseValue = "false", chooseUri = "false";
    LinearLayout llCheckBoxes, llBtnTakePhoto, llBtnOk, llEt0, llData, llProgress;
    EditText etToplivo;
    TextView tvPhotoNumCount;
    private ImageView ivExit;
    ImageView ivResult;
    /**
     * Request code passed to startActivityForResult, so that onActivityResult only reacts to the
     * photo screen.
     */
    final int START_ACTIVITY_ADD_PHOTO = 124;
    Function function = new Function();
    Random random = new Random();
    /**
     * Kept equal to the number of comma-separated entries in chooseUri. It is set from the extras,
     * raised in onActivityResult and reset to 0 by the replace-photos dialog.
     */
    private int photoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_dop_detail);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        TextView tvMessage = toolbar.findViewById(R.id.tvMessage);

        tvMessage.setVisibility(View.VISIBLE);

        ivExit = toolbar.findViewById(R.id.ivExit);
        ivExit.setVisibility(View.VISIBLE);
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaessageBtn();
            }
        });

        final ImageView ivBack = toolbar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When listOrDoplist is "false", up to four photos are allowed; when it is "true",
                // only one. At the limit, both the replace dialog and an error message are shown.
                // If listOrDoplist is neither value, a tap does nothing.
                if(listOrDoplist.equalsIgnoreCase("false") && photoCount < 4) {
                    Intent intent = new Intent(ActivityOpenDopDetail.this, ActivityAddDetailPhoto.class);
                    startActivityForResult(intent, START_ACTIVITY_ADD_PHOTO);
                } else if(listOrDoplist.equalsIgnoreCase("false") && photoCount >= 4) {
                    showMaessageBtnPhoto();
                    showMaessage("Ошибка добавления фото", "У данного элемента списка нельзя создавать больше 4 фото");
                }
                if(listOrDoplist.equalsIgnoreCase("true") && photoCount < 1) {
                    Intent intent = new Intent(ActivityOpenDopDetail.this, ActivityAddDetailPhoto.class);
                    startActivityForResult(intent, START_ACTIVITY_ADD_PHOTO);
                } else if(listOrDoplist.equalsIgnoreCase("true") && photoCount >= 1) {
                    showMaessageBtnPhoto();
                    showMaessage("Ошибка добавления фото", "У данного элемента списка нельзя создавать больше 1 фото");
                }
            }
        });

        llBtnOk.setOnClickListener(this);

        // The caller must supply multiValues, valueType and listOrDoplist, because they are
        // dereferenced later without null checks.
        if(getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            final String addsItems = extras.getString("addsItems");
            final String allItems = extras.getString("allItems");

            String nameSection = extras.getString("nameSection");
            String nameDetail = extras.getString("nameDetail");
            multiValues = extras.getString("multiValues");
            valueType = extras.getString("valueType");
            Log.w("ActivityOpenDopDetail", valueType);
            listOrDoplist = extras.getString("listOrDoplist");
            itemValues = extras.getParcelableArrayList("values");

            chooseValue = extras.getString("chooseValue", "false");
            // A stored "true" becomes "Да", the label that onClick maps back to "true" for boolean
            // values. The check box loop below then compares this label against the uids.
            if(chooseValue.equalsIgnoreCase("true"))
                chooseValue = "Да";
            chooseUri = extras.getString("chooseUri", "false");

            if (multiValues.equalsIgnoreCase("true")) {
                tvTitle.setText("№" + addsItems + "/" + allItems);
                tvMessage.setText("Изменение детали, можно указать несколько вариантов\n" + nameSection.toUpperCase() + ", " + nameDetail);
            } else {
                tvTitle.setText("№" + addsItems + "/" + allItems);
                tvMessage.setText("Изменение детали\n" + nameSection.toUpperCase() + ", " + nameDetail);
            }

            if(!chooseUri.equalsIgnoreCase("false")) {
                // Photos already attached are counted from the URI list; for example "a,b,c" gives
                // a count of 3.
                photoCount = chooseUri.split(",").length;
                setPhotoCount();
            }
        }

        llCheckBoxes.removeAllViews();

        if(itemValues != null) {
            // Float and string values use the text field instead of check boxes. A previously
            // saved value is put back unless it is still "false".
            if(valueType.equalsIgnoreCase("float") || valueType.equalsIgnoreCase("string")) {
                // "false" - значение еще не выбрано, поле остается пустым
                if(!chooseValue.equalsIgnoreCase("false"))
                    etToplivo.setText(chooseValue);
            } else {
                // One check box is made per ItemValue, labelled with nameValue. It starts checked
                // when its uidValue appears, ignoring case, in the comma-separated chooseValue;
                // for example "u2,u5" checks the items whose uids are u2 and u5.
                for (int n = 0; n < itemValues.size(); n++) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    CheckBox cb = (CheckBox) inflater.inflate(R.layout.one_check_box, null);
                    cb.setText(itemValues.get(n).nameValue);

                    String[] chooses = chooseValue.split(",");
                    for (String choose : chooses) {
                        if (itemValues.get(n).uidValue.equalsIgnoreCase(choose)) {
                            cb.setChecked(true);
                        }
                    }

                    // In single-choice mode, a click unchecks every other box whose label differs,
                    // so the boxes act like radio buttons. Clicking the checked box just toggles
                    // it off, so having nothing selected is still possible.
                    if (!multiValues.equalsIgnoreCase("true")) {
                        cb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CheckBox cbStatus = (CheckBox) view;

                                for (int f = 0; f < llCheckBoxes.getChildCount(); f++) {
                                    CheckBox checkBox = (CheckBox) llCheckBoxes.getChildAt(f);

                                    if (!checkBox.getText().toString().equalsIgnoreCase(cbStatus.getText().toString())) {
                                        checkBox.setChecked(false);
                                    }
                                }
                            }
                        });
                    }

                    llCheckBoxes.addView(cb);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.llBtnOk) {
            StringBuilder sb = new StringBuilder();
            // Перебор элементов в цикле
            for (int k = 0; k < llCheckBoxes.getChildCount(); k++) {
                CheckBox cbox = (CheckBox) llCheckBoxes.getChildAt(k);
                if (cbox.isChecked()) {
                    sb.append(cbox.getText() + ",");
                }
            }

            // Every character but the last is copied to drop the trailing comma, so "A,B," becomes
            // "A,B". With nothing checked the result is an empty string.
            String parserString = sb.toString();
            StringBuilder result = new StringBuilder();
            for(int h = 0; h < parserString.length()-1; h++) {
                result.append(parserString.charAt(h));
            }
            chooseValue = result.toString();

            // For boolean values, "Да" becomes "true" and an empty selection becomes "false". Any
            // other single label passes through unchanged.
            if(valueType.equalsIgnoreCase("boolean")) {
                if(chooseValue.equalsIgnoreCase("Да")) {
                    chooseValue = "true";
                } else if(chooseValue.equalsIgnoreCase("")) {
                    chooseValue = "false";
                }

                goOk();
            } else if(valueType.equalsIgnoreCase("string")){
                // A string value with no photos is saved with the placeholder comment and
                // chooseUri "false", whatever was typed in the field.
                if(!chooseUri.equalsIgnoreCase("false")) {
                    if (listOrDoplist.equalsIgnoreCase("false")) {
                        String[] chooses = chooseUri.split(",");
                        // Non-list mode needs exactly four photos before it can finish. An empty
                        // comment is replaced by the placeholder text.
                        if (chooses.length == 4) {
                            if (etToplivo.getText().toString().length() > 0) {
                                chooseValue = etToplivo.getText().toString();
                            } else {
                                chooseValue = "Комментарий не указан";
                            }

                            // The progress view is shown and OK and exit are hidden so the user
                            // cannot act again while the merge runs.
                            llProgress.setVisibility(View.VISIBLE);
                            llBtnOk.setVisibility(View.GONE);
                            ivExit.setVisibility(View.GONE);

                            // Bitmaps are decoded off the main thread while the progress view is
                            // shown and the OK and exit buttons are hidden. Writing the file and
                            // calling goOk() then happen back on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String[] chooses = chooseUri.split(",");

                                    final Bitmap[] bitmaps = new Bitmap[chooses.length];
                                    for(int j = 0; j < chooses.length; j++) {
                                        String token = chooses[j];

                                        // Tokens equal to "false" are not loaded. Each other token
                                        // is decoded at full size through the content resolver.
                                        if(!token.equalsIgnoreCase("false")) {
                                            try {
                                                bitmaps[j] = MediaStore.Images.Media.getBitmap(ActivityOpenDopDetail.this.getContentResolver(), Uri.parse(token));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // фото не прочитано: склейки нет, окно снова доступно
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        llProgress.setVisibility(View.GONE);
                                                        llBtnOk.setVisibility(View.VISIBLE);
                                                        ivExit.setVisibility(View.VISIBLE);
                                                        showMaessage("Ошибка добавления фото", "Не удалось прочитать фотографию");
                                                    }
                                                });
                                                // On a read failure the worker stops here, so no
                                                // merge happens and the screen is unlocked again on
                                                // the UI thread.
                                                return;
                                            }
                                        }
                                    }

                                    // All four decoded photos are tiled into one bitmap; see
                                    // mergeMultiple.
                                    final Bitmap resultBit = mergeMultiple(bitmaps);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The merged image is shown in ivResult before it is
                                            // written, and the buttons stay hidden.
                                            llProgress.setVisibility(View.GONE);
                                            llBtnOk.setVisibility(View.GONE);
                                            ivExit.setVisibility(View.GONE);
                                            ivResult.setVisibility(View.VISIBLE);

                                            ivResult.setImageBitmap(resultBit);

                                            // Тут просто скейвим
                                            try {
                                                // The merged JPEG, at quality 40, overwrites the
                                                // file behind the first photo's URI path. chooseUri
                                                // then becomes that single file URI, so four URIs
                                                // collapse into one.
                                                File originalFile = new File(String.valueOf(Uri.parse(chooses[0]).getPath()));

                                                Uri path = Uri.fromFile(originalFile);

                                                FileOutputStream out = new FileOutputStream(originalFile);
                                                resultBit.compress(Bitmap.CompressFormat.JPEG, 40, out);

                                                out.flush();
                                                out.close();

                                                chooseUri = path.toString();
                                                goOk();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // If saving fails, OK and exit come back so the user
                                                // can retry; ivResult stays visible.
                                                llBtnOk.setVisibility(View.VISIBLE);
                                                ivExit.setVisibility(View.VISIBLE);
                                                showMaessage("Ошибка добавления фото", "Не удалось сохранить фотографию");
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            showMaessage("Ошибка добавления фото", "Должно быть создано 4 фотографии");
                        }
                    }

                    // List mode needs exactly one photo and returns it as is, with no merge.
                    if(listOrDoplist.equalsIgnoreCase("true")) {
                        String[] chooses = chooseUri.split(",");
                        if (chooses.length == 1) {
                            if (etToplivo.getText().toString().length() > 0) {
                                chooseValue = etToplivo.getText().toString();
                            } else {
                                chooseValue = "Комментарий не указан";
                            }

                            goOk();
                        } else {
                            showMaessage("Ошибка добавления фото", "Должно быть создано 1 фотография");
                        }
                    }
                } else {
                    chooseValue = "Комментарий не указан";
                    chooseUri = "false";

                    goOk();
                }
            } else if(valueType.equalsIgnoreCase("float")) {
                if(etToplivo.getText().toString().length() > 0) {
                    chooseValue = etToplivo.getText().toString();

                    goOk();
                } else {
                    chooseValue = "false";
                    showMaessage("Ошибка добавления данных", "Обязательно должно быть указано состояние");
                }
            } else {
                // For list values, an empty selection keeps the screen open with an error.
                if(chooseValue.equalsIgnoreCase("")) {
                    chooseValue = "false";

                    showMaessage("Ошибка добавления данных", "Обязательно нужно указать состояние");
                } else {
                    // Checked labels are mapped back to uids by exact, case-sensitive nameValue
                    // match, with commas added between positions. For example, checked "Red,Blue"
                    // with Red->u1 and Blue->u2 gives "u1,u2".
                    String chooseUids = "";
                    String[] chooses = chooseValue.split(",");
                    for(int g = 0; g < chooses.length; g++) {
                        for (int j = 0; j < itemValues.size(); j++) {
                            if (itemValues.get(j).nameValue.equals(chooses[g])) {
                                chooseUids = chooseUids + itemValues.get(j).uidValue;
                            }
                        }

                        if(g != chooses.length-1) {
                            chooseUids = chooseUids + ",";
                        }
                    }

                    chooseValue = chooseUids;

                    goOk();
                }
            }
        }
    }

    /**
     * Returns the current chooseValue and chooseUri under the same extra keys this screen reads,
     * then closes.
     */
    public void goOk() {
        Intent intent = new Intent();
        intent.putExtra("chooseValue", chooseValue);
        intent.putExtra("chooseUri", chooseUri);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // проверяем константу
        if (requestCode == START_ACTIVITY_ADD_PHOTO && resultCode == RESULT_OK) {
            String outputUri;
            if(data != null) {
                outputUri = data.getExtras().getString("chooseUri");

                // The first photo replaces "false". Later photos are appended in non-list mode, so
                // "u1" becomes "u1,u2" with a count of 2, while list mode replaces the photo and
                // keeps the count at 1.
                if (photoCount == 0) {
                    chooseUri = outputUri;
                    photoCount = photoCount + 1;
                } else if (photoCount > 0) {
                    if (listOrDoplist.equalsIgnoreCase("false")) {
                        chooseUri = chooseUri + "," + outputUri;
                        photoCount = photoCount + 1;
                    } else if (listOrDoplist.equalsIgnoreCase("true")) {
                        chooseUri = outputUri;
                        photoCount = 1;
                    }
                }
            }
            setPhotoCount();
        }
    }

    /**
     * Shows the current photoCount in parentheses; it is called after every change to the count.
     */
    public void setPhotoCount() {
        tvPhotoNumCount.setText("(" + photoCount + ")");
    }

    /**
     * The canvas is twice the first part's width and height. Part k is drawn at column k%2 and row
     * k/2, offset by its own size. With 1000x750 parts the result is 2000x1500, with parts at
     * (0,0), (1000,0), (0,750) and (1000,750).
     */
    private Bitmap mergeMultiple(Bitmap[] parts) {
        Bitmap result = Bitmap.createBitmap(parts[0].getWidth()*2, parts[0].getHeight()*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // Раскладка 2x2: по два изображения в ряд
        for(int k = 0; k < parts.length; k++) {
            canvas.drawBitmap(parts[k], parts[k].getWidth() * (k%2), parts[k].getHeight() * (k/2), paint);
        }

        return result;
    }

    /**
     * Returns RESULT_CANCELED without extras. The toolbar back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Non-cancelable exit confirmation. Yes returns result code 958, which the caller can tell
     * apart from RESULT_OK and RESULT_CANCELED; No only closes the dialog.
     */
    public void showMaessageBtn() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityOpenDopDetail.this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_btns, null);
        dialogBuilder.setCancelable(false);

        final TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvTitle.setText("Завершение фотографирования");
        tvMessage.setText("Если вы хотите завершить фотографирование, то нажмите кнопку \"Завершить\", тогда данные по фотографированию будут сохранены и вы сможете продолжить его позже, а программа вернется в главное меню, если вы не хотите завершать фотографирование, то нажмите кнопку \"Нет\"");

        LinearLayout btnNo = dialogView.findViewById(R.id.btnNo);
        final LinearLayout btnYes = dialogView.findViewById(R.id.btnYes);
        dialogBuilder.setView(dialogView);

        final AlertDialog finalAlert = dialogBuilder.create();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlert.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(958);
                finish();

                finalAlert.cancel();
            }
        });

        finalAlert.show();
    }

    /**
     * Yes clears all attached photos by resetting photoCount to 0 and chooseUri to "false", so the
     * next photo starts a fresh list. It does not open the photo screen itself.
     */
    public void showMaessageBtnPhoto() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityOpenDopDetail.this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_btns_photo, null);
        dialogBuilder.setCancelable(false);

        final TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvTitle.setText("Обновить фотографии");
        tvMessage.setText("В данном разделе уже были сделаны фотографии, хотите заменить?");

        final LinearLayout btnNo = dialogView.findViewById(R.id.btnNo);
        final LinearLayout btnYes = dialogView.findViewById(R.id.btnYes);
        dialogBuilder.setView(dialogView);

        final AlertDialog finalAlert = dialogBuilder.create();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlert.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoCount = 0;
                chooseUri = "false";
                setPhotoCount();

                finalAlert.cancel();
            }
        });

        finalAlert.show();
    }

    /**
     * Generic one-button message dialog. It is non-cancelable, so only its OK button closes it.
     */
    public void showMaessage(String titleS, String messageS) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityOpenDopDetail.this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_btn, null);
        dialogBuilder.setCancelable(false);

        final TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvTitle.setText(titleS);
        tvMessage.setText(messageS);

        final LinearLayout btnOk = dialogView.findViewById(R.id.btnOk);
        dialogBuilder.setView(dialogView);

        final AlertDialog finalAlert = dialogBuilder.create();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlert.cancel();
            }
        });

        finalAlert.show();
    }
}
