/*
 * Lets the user pick a previously saved profile or enter a new one, then reports RESULT_OK or
 * RESULT_CANCELED to the caller. A new profile has a last name, a first name, a six-character
 * personal code and an optional extra login and password. Saved profiles are kept in one
 * pipe-joined string preference, which loaUsers reads at start and saveUsers rewrites after each
 * add or delete. A new entry first writes its fields to separate preferences; CheckPersonalCode
 * then posts the code on a worker thread, and parseCheckPersonalCode handles the reply on the UI
 * thread, adding the profile only when the server confirms it. While the progress panel is
 * visible, back navigation is refused.
 */
package com.sydalor.photographing2.authorization;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalor.photographing2.R;
import com.sydalor.photographing2.adapters.AdapterItemUser;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.api.Param;
import com.sydalor.photographing2.items.ItemUser;

import java.util.ArrayList;

/**
 * Serves as the adapter's callback target, so row taps and row deletions from AdapterItemUser
 * arrive in onItemDataClick and onItemDeleteClick with the row position.
 */
public class ActivityAuthorization2PersonalData extends AppCompatActivity  implements AdapterItemUser.OnCallbackListener {

    @BindView(R.id.llProgress) LinearLayout llProgress;
    @BindView(R.id.llData) LinearLayout llData;
    @BindView(R.id.llCmeData) LinearLayout llCmeData;
    @BindView(R.id.chbCme) CheckBox chbCme;
    @BindView(R.id.llListView) LinearLayout llListView;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.etLastname) EditText etLastname;
    @BindView(R.id.etName) EditText etName;
    @BindView(R.id.etCode) EditText etCode;
    @BindView(R.id.etCmeLogin) EditText etCmeLogin;
    @BindView(R.id.etCmePassword) EditText etCmePassword;
    @BindView(R.id.llBtnNewUser) LinearLayout llBtnNewUser;
    @BindView(R.id.llBtnNext) LinearLayout llBtnNext;
    @BindView(R.id.listView) ListView listView;

    /**
     * Keyboard service, fetched once in onCreate; it forces the keyboard open for new-user entry
     * and hides it on toolbar back.
     */
    private InputMethodManager imm;
    private Function function = new Function();
    /**
     * Backing list for the adapter. onCreate and loaUsers each replace it with a new instance and
     * pair that instance with a new adapter, so the list shown and the list edited stay the same
     * object.
     */
    private ArrayList<ItemUser> itemUsers = new ArrayList<>();
    private AdapterItemUser adapterItemUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_2_personal_data);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; binding earlier would fail on the first required view.
        ButterKnife.bind(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText("Пользователи");
        TextView tvMessage = toolbar.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText("Если ранее вы уже указывали данные о себе, то выберите себя из исписка пользователей, иначе добавьте себя как нового пользователя");
        ImageView ivBack = toolbar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(etLastname.getWindowToken(), 0);
                onBackPressed();
            }
        });
        // Switches from the saved-user list to the entry form and forces the keyboard up on the
        // last-name field.
        llBtnNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llListView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                etLastname.requestFocus();
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        llBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in order: the three basic fields must be non-empty, then the
                // code must be exactly 6 characters long, then, only if the checkbox is ticked,
                // both extra fields must be non-empty. Only the length is checked, so "abcdef"
                // passes here and is left to the server, while "12345" fails with a dialog and the
                // code field is cleared.
                if(etLastname.getText().toString().length()>0 && etName.getText().toString().length()>0 && etCode.getText().toString().length()>0){
                    if(etCode.getText().toString().length()==6){
                        if(chbCme.isChecked()){
                            if(etCmeLogin.getText().toString().length()>0 && etCmePassword.getText().toString().length()>0){
                                String cmeLogin = etCmeLogin.getText().toString();
                                String cmePassword = etCmePassword.getText().toString();
                                // Values are stored before the server check, so the preferences
                                // keep the typed data even if the code is later rejected;
                                // parseCheckPersonalCode reads them back from the preferences, not
                                // from the fields.
                                function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_lastname", etLastname.getText().toString());
                                function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_name", etName.getText().toString());
                                function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_personal_code", etCode.getText().toString());
                                function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_cme_login", cmeLogin);
                                function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_cme_password", cmePassword);
                                CheckPersonalCode();
                            }
                            else{
                                showMessage("Ошибка ввода данных CMExpert", "Указаны не все данные");
                            }
                        }
                        else{
                            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_lastname", etLastname.getText().toString());
                            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_name", etName.getText().toString());
                            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_personal_code", etCode.getText().toString());
                            // Without the checkbox, the literal "false" is stored for both extra
                            // fields, and a confirmed new ItemUser receives that value for them.
                            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_cme_login", "false");
                            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_cme_password", "false");
                            CheckPersonalCode();
                        }
                    }
                    else{
                        showMessage("Ошибка ввода данных", "Персональный код состоит из 6 цифр");
                        etCode.setText("");
                    }
                }
                else{
                    showMessage("Ошибка ввода данных", "Указаны не все данные");
                }
            }
        });
        // The extra-credentials panel and its checkbox both start hidden.
        llCmeData.setVisibility(View.GONE);
        chbCme.setVisibility(View.GONE);
        chbCme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    llCmeData.setVisibility(View.VISIBLE);
                }
                else{
                    // Unticking clears the extra fields so stale credentials are not saved by a
                    // later Next.
                    llCmeData.setVisibility(View.GONE);
                    etCmeLogin.setText("");
                    etCmePassword.setText("");
                }
            }
        });
        // The list view gets an adapter even when nothing is stored. loaUsers swaps in a new list
        // and adapter only if saved users exist, so it must run after listView is bound.
        itemUsers = new ArrayList<>();
        adapterItemUser = new AdapterItemUser(ActivityAuthorization2PersonalData.this, itemUsers);
        adapterItemUser.setCallbackListener(this);
        listView.setAdapter(adapterItemUser);
        loaUsers();
    }

    /**
     * When offline, CheckInternet has already shown a dialog and nothing else happens: the form
     * stays visible and no progress is shown. Otherwise the form is hidden behind the progress
     * panel, which also blocks onBackPressed until the reply is handled.
     */
    public void CheckPersonalCode(){
        if(CheckInternet()){
            llProgress.setVisibility(View.VISIBLE);
            llData.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Param> parameters = new ArrayList<Param>();
                    parameters.add(new Param("IsThisKeyCodeValid", ""));
                    parameters.add(new Param("KeyUser", etCode.getText().toString()));
                    // A blocking network call, hence the worker thread; its string result is
                    // passed back through runOnUiThread because parseCheckPersonalCode changes
                    // views.
                    final String answerRequest = function.postRequest("https://app.example/api.php", parameters);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCheckPersonalCode("Проверка персонального кода", answerRequest);
                        }
                    });
                }
            }).start();
        }
    }

    public void parseCheckPersonalCode(String TAG, String answerRequest){
        Log.w("Парсинг", TAG);
        Log.w("Результат", answerRequest);
        // This fixed text is treated as the transport failure marker; any other text is treated as
        // a server answer.
        if(answerRequest.equals("Ошибка при выполнении пост запроса")){
            llProgress.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
            showMessage("Ошибка работы с сервером", "Проблемы при выполнении запроса");
        }
        else {
            try {
                // The comparison ignores case. Only "ИСТИНА" adds the user and closes the screen;
                // "ЛОЖЬ" clears the code for re-entry; any other reply keeps the code and shows a
                // server error.
                if(answerRequest.equalsIgnoreCase("ИСТИНА")){
                    // в список пользователей попадает только пользователь с подтвержденным кодом
                    itemUsers.add(new ItemUser(function.getStringResource(this, "photographing2_key_lastname"), function.getStringResource(this, "photographing2_key_name"), function.getStringResource(this, "photographing2_key_personal_code"), function.getStringResource(this, "photographing2_key_cme_login"), function.getStringResource(this, "photographing2_key_cme_password")));
                    // The profile added to the list comes from the preferences written in the Next
                    // handler. saveUsers persists the whole list before finish, so the profile is
                    // there on the next launch.
                    adapterItemUser.notifyDataSetChanged();
                    saveUsers();
                    // RESULT_OK tells the caller that the per-field preferences now hold an
                    // accepted profile.
                    setResult(RESULT_OK);
                    finish();
                }
                else if(answerRequest.equalsIgnoreCase("ЛОЖЬ")){
                    llProgress.setVisibility(View.GONE);
                    llData.setVisibility(View.VISIBLE);
                    showMessage("Ошибка персонального кода", "Введенный вами персональный код не найден в базе, повторите ввод еще раз");
                    etCode.setText("");
                }
                else{
                    llProgress.setVisibility(View.GONE);
                    llData.setVisibility(View.VISIBLE);
                    showMessage("Ошибка работы с сервером", "Проблемы при проверке персонального кода");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                llProgress.setVisibility(View.GONE);
                llData.setVisibility(View.VISIBLE);
                showMessage("Ошибка работы с сервером", "Проблемы при проверке персонального кода");
                etCode.setText("");
            }
        }
    }

    @Override
    public void onItemDataClick(int position) {
        // Picking a saved user copies its fields into the same preferences a new entry uses and
        // finishes at once; saved users get no server check.
        function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_lastname", itemUsers.get(position).lastName);
        function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_name", itemUsers.get(position).name);
        function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_personal_code", itemUsers.get(position).personalCode);
        function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_cme_login", itemUsers.get(position).cmeLogin);
        function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_cme_password", itemUsers.get(position).cmePassword);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemDeleteClick(int position) {
        // The position comes from the adapter row. Removing and then notifying keeps the view in
        // step, and saveUsers rewrites storage so the deletion survives restarts.
        itemUsers.remove(position);
        adapterItemUser.notifyDataSetChanged();
        saveUsers();
    }

    private void saveUsers(){
        // Joins each user's toString with "|" and adds no trailing separator, so users A and B
        // give "A|B". An empty list stores "false" instead, which is the marker loaUsers skips.
        StringBuilder users = new StringBuilder();
        if(itemUsers.size()>0){
            for(int i=0 ; i<itemUsers.size() ; i++){
                users.append(itemUsers.get(i).toString());
                if(i!=itemUsers.size()-1){
                    users.append("|");
                }
            }
            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_all_users", users.toString());
        }
        else{
            function.setStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_all_users", "false");
        }
    }

    private void loaUsers(){
        String allUsers = function.getStringResource(ActivityAuthorization2PersonalData.this, "photographing2_key_all_users");
        // Splits on an escaped pipe because split takes a regex, and a bare "|" would match the
        // empty string. A pipe inside one user's own text would split it into two records; each
        // piece is passed to the ItemUser string constructor.
        if(!allUsers.equals("false")){
            String[] userStrings = allUsers.split("\\|");
            itemUsers = new ArrayList<>();
            for(int i=0; i<userStrings.length; i++){
                itemUsers.add(new ItemUser(userStrings[i]));
            }
            adapterItemUser = new AdapterItemUser(ActivityAuthorization2PersonalData.this, itemUsers);
            adapterItemUser.setCallbackListener(this);
            listView.setAdapter(adapterItemUser);
        }
    }

    /**
     * Builds a non-cancelable dialog from a custom layout. Only its OK button closes it, so back
     * presses and outside taps do not dismiss the message.
     */
    private void showMessage(String title, String message){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_btn, null);
        alertDialog.setCancelable(false);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        LinearLayout btnOk = dialogView.findViewById(R.id.btnOk);
        alertDialog.setView(dialogView);
        final AlertDialog finalAlert = alertDialog.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlert.cancel();
            }
        });
        finalAlert.show();
    }

    /**
     * Shows the offline dialog itself when there is no connection, so callers only need the
     * returned flag.
     */
    private boolean CheckInternet(){
        if(function.isOnline(ActivityAuthorization2PersonalData.this)){
            return true;
        }
        else{
            showMessage("Отсутствует подключение к интернету", "Восстановите соединение и повторите действие еще раз");
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is allowed only when no request is in progress. The toolbar arrow also routes here,
        // so it is blocked the same way.
        if(llProgress.getVisibility()!=View.VISIBLE){
            setResult(RESULT_CANCELED);
            finish();
        }
        else{
            Toast.makeText(this, "Подождите, выполняется запрос", Toast.LENGTH_SHORT).show();
        }
    }
}
