/*
 * Runs the vehicle-exterior photo checklist step. It first walks the user through five help tips;
 * then, once the Go button is tapped and a network check passes, CreateList builds a fixed list of
 * 17 ItemDetail rows and shows them through AdapterItemDetail. addValueToDetails opens
 * ActivityOpenDopDetail for one row at a time, and onActivityResult stores the returned choice
 * before moving on, so the pass runs as a chain of launch, return and launch. After each row,
 * saveData writes the filled rows to persistent string storage through Function as pipe-joined
 * strings, and setLastData reads them back to resume. The activity finishes with RESULT_OK from
 * Next, RESULT_CANCELED from Back, or 123 when the user exits or a child activity asks to abort.
 */
package com.sydalor.photographing2.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalor.photographing2.R;
import com.sydalor.photographing2.adapters.AdapterItemDetail;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.items.ItemDetail;
import com.sydalor.photographing2.items.ItemSection;
import com.sydalor.photographing2.items.ItemValue;
import com.sydalor.photographing2.items.ItemValueSection;

import java.util.ArrayList;

public class Activity2DetailsList extends AppCompatActivity implements AdapterItemDetail.OnCallback{

    /**
     * Request code for the sequential pass, so onActivityResult can tell it apart from editing one
     * tapped row.
     */
    private final int ADD_ITEM_DETAIL = 1958;
    /**
     * Request code for editing a row the user tapped; the result is written back to
     * itemOpenPosition.
     */
    private final int OPEN_ITEM_DETAIL = 4632;

    /**
     * Counts taps on the help button; the switch in onCreate maps 1 to 4 onto tips 2 to 5.
     */
    private int helpCount;
    private Function function = new Function();

    private String ocenkaUid,ocenkaName;

    /**
     * addItemsDetails is the index of the next row the sequential pass will fill, and also the
     * number of leading rows saveData writes. itemOpenPosition holds the row opened from the list
     * until its result comes back.
     */
    private int addItemsDetails = 0, itemOpenPosition = 0;
    private ArrayList<ItemSection> itemsSection;
    /**
     * The adapter is given this same list instance, so changing a row's fields followed by
     * updateListView is enough to redraw it.
     */
    private ArrayList<ItemDetail> itemsDetails;
    /**
     * Named value sets; a row receives the values of the set whose name equals its
     * valueTypeDetail.
     */
    private ArrayList<ItemValueSection> itemsValueSection;

    @BindView(R.id.llProgress)
    LinearLayout llProgress;
    @BindView(R.id.llData)
    LinearLayout llData;
    @BindView(R.id.llData2)
    LinearLayout llData2;
    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.llBtnNext)
    LinearLayout llBtnNext;
    @BindView(R.id.llBtnNextHelp)
    LinearLayout llBtnNextHelp;
    @BindView(R.id.tvBtnNextHelp)
    TextView tvBtnNextHelp;
    @BindView(R.id.llBtnGo)
    LinearLayout llBtnGo;

    @BindView(R.id.tvHelp0)
    TextView tvHelp0;
    @BindView(R.id.tvHelp1)
    TextView tvHelp1;
    @BindView(R.id.tvHelp2)
    TextView tvHelp2;
    @BindView(R.id.tvHelp3)
    TextView tvHelp3;
    @BindView(R.id.tvHelp4)
    TextView tvHelp4;
    @BindView(R.id.ivHelp4)
    ImageView ivHelp4;

    /**
     * Wires the toolbar, the help walkthrough and the buttons. The detail list is not built here;
     * it waits for the Go button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_2_details_list);

        // Must run after setContentView and before any bound view is used, otherwise the annotated
        // fields are still null.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText("2. Внешний осмотр");
        TextView tvMessage = toolbar.findViewById(R.id.tvMessage);
        tvMessage.setText("Заполните разделы с деталями");

        ImageView ivBack = toolbar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final ImageView ivExit = toolbar.findViewById(R.id.ivExit);
        ivExit.setVisibility(View.VISIBLE);
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessageBtn();
            }
        });

        // Each tap hides the current tip and shows the next one. For example, the third tap sets
        // helpCount to 3, swaps tvHelp2 for tvHelp3 and relabels the button as tip 4 of 5. The
        // fourth tap shows the last tip and its image and replaces this button with Go, so
        // helpCount cannot pass 4 through this button.
        llBtnNextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpCount++;

                switch (helpCount) {
                    case 1:
                        tvHelp0.setVisibility(View.GONE);
                        tvHelp1.setVisibility(View.VISIBLE);
                        tvBtnNextHelp.setText("Далее (Совет 2 из 5)");
                        break;
                    case 2:
                        tvHelp1.setVisibility(View.GONE);
                        tvHelp2.setVisibility(View.VISIBLE);
                        tvBtnNextHelp.setText("Далее (Совет 3 из 5)");
                        break;
                    case 3:
                        tvHelp2.setVisibility(View.GONE);
                        tvHelp3.setVisibility(View.VISIBLE);
                        tvBtnNextHelp.setText("Далее (Совет 4 из 5)");
                        break;
                    case 4:
                        tvHelp3.setVisibility(View.GONE);
                        tvHelp4.setVisibility(View.VISIBLE);
                        ivHelp4.setVisibility(View.VISIBLE);
                        llBtnNextHelp.setVisibility(View.GONE);
                        llBtnGo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The list is built only when the device is online. On failure, CheckInternet has already
        // shown a message and the help panel stays visible.
        llBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet()) {
                        llData2.setVisibility(View.GONE);
                        CreateList();
                }
            }
        });

        // Leaves the step as completed, whatever number of rows have been filled.
        llBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // Initial state: the list area is hidden and only the first tip is visible, matching
        // helpCount starting at 0.
        llData.setVisibility(View.GONE);

        tvHelp0.setVisibility(View.VISIBLE);
        tvHelp1.setVisibility(View.GONE);
        tvHelp2.setVisibility(View.GONE);
        tvHelp3.setVisibility(View.GONE);
        tvHelp4.setVisibility(View.GONE);
        ivHelp4.setVisibility(View.GONE);
        llBtnGo.setVisibility(View.GONE);

    }



    /**
     * Builds the row list and then either resumes or starts the sequential pass. Fresh lists are
     * created on each call, so any in-memory choices from an earlier call are dropped and can come
     * back only from storage.
     */
    public void CreateList(){
        //Создание списка элементов для раздела детали
        llProgress.setVisibility(View.GONE);
        llData.setVisibility(View.VISIBLE);

        itemsSection = new ArrayList<>();
        itemsDetails = new ArrayList<>();
        itemsValueSection = new ArrayList<>();

        // Resets the shared static counters on ItemDetail before the rows are created.
        ItemDetail.currentCount = 0;
        ItemDetail.allCount = 0;

        // All 17 rows use the same arguments except the display name, so the rows differ only in
        // the name the user sees.
        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "001. Передний левый угол",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "002. Передняя часть",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "003. Моторный отсек",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "004. Левый бок",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "005. Водительская дверь часть сидения руль (в открытом состоянии)",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "006. Левая пассажирская дверь (при наличии в открытом состоянии)",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "007. Левый угол",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "008. Задняя часть",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "009. Багажный отсек (при наличии в открытом состоянии)",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "010. Правый задний угол",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "011. Правый бок",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "012. Задняя правая дверь (при наличии в открытом состоянии)",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "013. Передняя правая дверь (в открытом состоянии)",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "014. Передний правый угол",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "015. Центральная консоль",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "016. Рычаг переключения передач",
                "string",
                "0"));

        itemsDetails.add(new ItemDetail(0,"1234-1234-1234",
                "Дополнения",
                "123",
                "1234-1234-1234",
                "017. Панель приборов с захватом руля",
                "string",
                "0"));

        // Records the total, 17 here; it is sent to the detail screen as "allItems".
        ItemDetail.allCount = itemsDetails.size();

        // The activity registers itself as the adapter's callback, so taps on rows arrive in
        // onItemClick.
        AdapterItemDetail adapterDetails = new AdapterItemDetail(this, itemsDetails);
        adapterDetails.setOnCallbackListener(this);
        listView.setAdapter(adapterDetails);

        // Registers one value set named "string" that holds a single value. Rows whose
        // valueTypeDetail matches that name get it as the "values" extra; for any other row,
        // neither valueType nor values is sent.
        ArrayList<ItemValue> itemsValue = new ArrayList<>();

        itemsValue.add(new ItemValue("Да","Да"));
        itemsValueSection.add(new ItemValueSection("string",itemsValue));

        if (getIntent() != null) {
            // Boolean.valueOf returns true only for "true", ignoring case. A missing or different
            // extra counts as not a start, which restores the saved choices without launching the
            // pass.
            Boolean isStart = Boolean.valueOf(getIntent().getExtras().getString("isStart"));
            if (isStart) {
                // Marks this screen as the last one reached.
                function.setStringResource(Activity2DetailsList.this, "photographing2_key_last_screen", "1");
                // Saved progress exists only when the stored count is neither empty nor "false".
                // In that case the saved choices are restored and the pass resumes at the saved
                // index; for example, a stored "5" makes the next launch open row 5, the sixth
                // row.
                if (!function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_current_count").equals("") && !function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_current_count").equals("false")) {
                    setLastData();
                    addItemsDetails = Integer.valueOf(function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_current_count"));
                }
                addValueToDetails();
            }
            else setLastData();
        }
    }

    /**
     * Launches the editor for the row at addItemsDetails, or skips it. When the index reaches the
     * list size nothing is launched, which ends the pass. It must be called after CreateList has
     * filled itemsDetails.
     */
    public void addValueToDetails(){
        if(addItemsDetails<itemsDetails.size()){
            ItemDetail itemDetail = itemsDetails.get(addItemsDetails);
            if(itemDetail.type==0){

                Intent intent = new Intent(Activity2DetailsList.this, ActivityOpenDopDetail.class);
                intent.putExtra("nameSection", itemDetail.nameSection);
                intent.putExtra("nameDetail", itemDetail.nameDetail);
                intent.putExtra("multiValues", itemDetail.multiValues);
                // The row's itemCount plus one is sent as "addsItems", so an itemCount of 0 is
                // sent as "1".
                intent.putExtra("addsItems", ""+(itemDetail.itemCount+1));
                intent.putExtra("allItems", ""+ItemDetail.allCount);

                // Stops at the first value set whose name matches, so a duplicate name later in
                // the list is never used.
                for(int i=0;i<itemsValueSection.size();i++){
                    if(itemDetail.valueTypeDetail.equals(itemsValueSection.get(i).nameItemValueSection)){
                        intent.putExtra("valueType",itemsValueSection.get(i).nameItemValueSection);
                        intent.putParcelableArrayListExtra("values",itemsValueSection.get(i).items);
                        break;
                    }
                }

                // Only rows named 019 to 022 get "false". None of the 17 names built in CreateList
                // match these, so every row in this list is sent with "true".
                if(!itemsDetails.get(addItemsDetails).nameDetail.equalsIgnoreCase("019. Фото фар (4 фото)") &&
                        !itemsDetails.get(addItemsDetails).nameDetail.equalsIgnoreCase("020. Фото фонарей (4 фото)") &&
                        !itemsDetails.get(addItemsDetails).nameDetail.equalsIgnoreCase("021. Фото колес с торца (4 фото)") &&
                            !itemsDetails.get(addItemsDetails).nameDetail.equalsIgnoreCase("022. Фото колес со стороны протектора (4 фото)")){
                    intent.putExtra("listOrDoplist","true");
                }else{
                    intent.putExtra("listOrDoplist","false");
                }

                startActivityForResult(intent,ADD_ITEM_DETAIL);
            }else if(itemDetail.type==1){

                addItemsDetails++;
                updateListView();
                addValueToDetails();

            }
        }
    }

    /**
     * Joins each field of rows 0 to addItemsDetails minus 1 with "|" and no trailing separator.
     * For example, two rows with values "A" and "B" store "A|B", and a count of 0 stores empty
     * strings. A null field is appended as the text "null". A "|" inside a value would shift the
     * fields when setLastData splits them.
     */
    public void saveData(){
        Log.w("Activity2DetailsList - saveData()", "Сохранение данных");

        StringBuilder types = new StringBuilder();
        StringBuilder sectionsUids = new StringBuilder();
        StringBuilder uids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        StringBuilder uris = new StringBuilder();
        StringBuilder randnames = new StringBuilder();

        for (int i = 0; i < addItemsDetails; i++) {
            types.append(itemsDetails.get(i).type);
            sectionsUids.append(itemsDetails.get(i).uidSection);
            uids.append(itemsDetails.get(i).uidDetail);
            names.append(itemsDetails.get(i).nameDetail);
            values.append(itemsDetails.get(i).chooseValue);
            uris.append(itemsDetails.get(i).chooseUri);
            randnames.append(itemsDetails.get(i).chooseName);

            if (i != addItemsDetails - 1) {
                types.append("|");
                sectionsUids.append("|");
                uids.append("|");
                names.append("|");
                values.append("|");
                uris.append("|");
                randnames.append("|");
            }
        }

        // Writes ocenkaUid, which is assigned nowhere in this class.
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_uid_template_checklist", ocenkaUid);
        // The count is stored as text; CreateList and setLastData parse it back with
        // Integer.valueOf.
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_current_count", ""+addItemsDetails);
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_types", types.toString());
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_sections_uids", sectionsUids.toString());
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_uids", uids.toString());
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_names", names.toString());
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_values", values.toString());
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_uris", uris.toString());
        function.setStringResource(Activity2DetailsList.this, "photographing2_key_items_details_randnames", randnames.toString());

        displaySavedData();
    }

    /**
     * Reads the saved count into addItemsDetails and copies the saved value, uri and name back
     * into the first rows. The stored count must parse as an integer, and each split array needs
     * at least that many entries, or the indexing throws. Rows at or beyond the count keep their
     * defaults.
     */
    public void setLastData() {

        addItemsDetails = Integer.valueOf(
                function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_current_count"));

        // The pipe is escaped because split takes a regular expression, in which a bare "|" is
        // alternation.
        String[] values = function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_details_values").split("\\|");
        String[] uris = function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_details_uris").split("\\|");
        String[] randnames = function.getStringResource(Activity2DetailsList.this, "photographing2_key_items_details_randnames").split("\\|");

        for(int i = 0; i < addItemsDetails; i++){
            itemsDetails.get(i).chooseValue = values[i];
            itemsDetails.get(i).chooseUri = uris[i];
            itemsDetails.get(i).chooseName = randnames[i];
        }

        updateListView();
        displaySavedData();
    }

    /**
     * Logs at warn level what was actually persisted, read back from storage rather than from the
     * in-memory rows.
     */
    public void displaySavedData() {

        Log.w("Activity2DetailsList - displaySavedData()", "Проверка сохраненных данных");

        Log.w("Activity2DetailsList - KEY_ITEMS_CURRENT_COUNT",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_current_count"));
        Log.w("Activity2DetailsList - KEY_ITEMS_DETAILS_SECTIONS",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_details_sections_uids"));
        Log.w("Activity2DetailsList - KEY_ITEMS_DETAILS_UIDS",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_details_uids"));
        Log.w("Activity2DetailsList - KEY_ITEMS_DETAILS_NAMES",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_details_names"));
        Log.w("Activity2DetailsList - KEY_ITEMS_DETAILS_VALUES",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_details_values"));
        Log.w("Activity2DetailsList - KEY_ITEMS_DETAILS_URIS",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_details_uris"));
        Log.w("Activity2DetailsList - KEY_ITEMS_DETAILS_RANDNAMES",function.getStringResource(Activity2DetailsList.this,
                "photographing2_key_items_details_randnames"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        //Проверка на  OK из открытия Дополнения
        if (requestCode == ADD_ITEM_DETAIL)
        {
            // The choice is written to the row at the current index before the index is
            // incremented, and saveData runs after the increment so the saved count includes this
            // row. For example, when the third row returns, index 2 is filled, the count becomes
            // 3, and saveData writes rows 0 to 2.
            if (resultCode == RESULT_OK)
            {
                // Without result data the row keeps its previous choice, but the pass still
                // advances and saves.
                if(data!=null){
                    Bundle bundle = data.getExtras();

                    String value = bundle.getString("chooseValue");
                    String uri = bundle.getString("chooseUri");
                    String randname = bundle.getString("chooseName");

                    itemsDetails.get(addItemsDetails).chooseValue = value;
                    itemsDetails.get(addItemsDetails).chooseUri = uri;
                    itemsDetails.get(addItemsDetails).chooseName = randname;
                }

                addItemsDetails++;
                saveData();
                updateListView();

                // Chains the next launch, so the pass continues until the rows run out or the user
                // leaves a detail screen without RESULT_OK.
                addValueToDetails();
            }
            else if(resultCode == 958){
                setResult(123);
                finish();
            }
        }else
            //Проверка на  OK из редактирования Дополнения
            if (requestCode == OPEN_ITEM_DETAIL)
            {
                // Only the value and uri are updated when editing, not the random name. saveData
                // persists only the leading addItemsDetails rows, so an edit to a row at or past
                // that index stays in memory only.
                if (resultCode == RESULT_OK)
                {
                    if(data!=null){
                        Bundle bundle = data.getExtras();

                        String value = bundle.getString("chooseValue");
                        String uri = bundle.getString("chooseUri");

                        itemsDetails.get(itemOpenPosition).chooseValue = value;
                        itemsDetails.get(itemOpenPosition).chooseUri = uri;
                    }

                    saveData();
                    updateListView();
                }
                else if(resultCode == RESULT_CANCELED){}
                else if(resultCode == 958){
                    setResult(123);
                    finish();
                }
            }
    }

    /**
     * Opens a row for viewing or editing and passes its current choice so the editor can show it.
     * Rows of type 1 ignore taps. itemOpenPosition must be set before the launch because
     * onActivityResult uses it to find the row.
     */
    @Override
    public void onItemClick(int position) {

        ////Открытие окна Просмотра элемента дополнения
        itemOpenPosition = position;
        final ItemDetail itemDetail = itemsDetails.get(position);

        if(itemDetail.type==0){

            Intent intent = new Intent(Activity2DetailsList.this, ActivityOpenDopDetail.class);
            intent.putExtra("nameSection", itemDetail.nameSection);
            intent.putExtra("nameDetail", itemDetail.nameDetail);
            intent.putExtra("multiValues", itemDetail.multiValues);
            intent.putExtra("addsItems", ""+(itemDetail.itemCount+1));
            intent.putExtra("allItems", ""+ItemDetail.allCount);

            for(int i=0;i<itemsValueSection.size();i++){
                if(itemDetail.valueTypeDetail.equals(itemsValueSection.get(i).nameItemValueSection)){
                    intent.putExtra("valueType",itemsValueSection.get(i).nameItemValueSection);
                    intent.putParcelableArrayListExtra("values",itemsValueSection.get(i).items);
                    break;
                }
            }
            intent.putExtra("chooseValue",itemDetail.chooseValue);
            intent.putExtra("chooseUri",itemDetail.chooseUri);
            // Unlike the sequential pass, a tapped row always sends "true", whatever its name.
            intent.putExtra("listOrDoplist","true");

            startActivityForResult(intent,OPEN_ITEM_DETAIL);

        }
    }

    /**
     * Redraws the visible rows from the shared list; the adapter is not rebuilt because no rows
     * are added or removed.
     */
    public void updateListView(){
        listView.invalidateViews();
    }

    /**
     * Exit confirmation. It cannot be dismissed by tapping outside or by Back, so the user must
     * choose. "Yes" returns 123 and finishes; progress up to the last saveData is already in
     * storage.
     */
    public void showMessageBtn() {
        final AlertDialog.Builder alertDialog;
        final AlertDialog finalAlert;
        alertDialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_btns, null);
        alertDialog.setCancelable(false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Завершение фотографирования");
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText("Если вы хотите завершить фотографирование, то нажмите кнопку \"Завершить\", тогда данные по фотографированию будут сохранены и вы сможете продолжить его позже, а программа вернется в главное меню, если вы не хотите завершать фотографирование, то нажмите кнопку \"Нет\"");
        LinearLayout btnNo = view.findViewById(R.id.btnNo);
        LinearLayout btnYes = view.findViewById(R.id.btnYes);

        alertDialog.setView(view);
        finalAlert = alertDialog.create();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlert.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(123);
                finish();
                finalAlert.cancel();
            }
        });

        finalAlert.show();
    }

    /**
     * Single-button notice whose only action is closing it; it cannot be dismissed by tapping
     * outside or by Back.
     */
    public void showMessage(final String title, final String message) {
        final AlertDialog.Builder alertDialog;
        final AlertDialog finalAlert;
        alertDialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_btn, null);
        alertDialog.setCancelable(false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        LinearLayout btnOk = view.findViewById(R.id.btnOk);

        alertDialog.setView(view);
        finalAlert = alertDialog.create();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlert.cancel();
            }
        });

        finalAlert.show();
    }

    /**
     * Returns false and shows an offline message when Function reports no connection; callers do
     * nothing further in that case.
     */
    private boolean CheckInternet() {
        boolean result = true;
        if (!(function.isOnline(Activity2DetailsList.this))) {
            result = false;
            showMessage("Отсутствует подключение к интернету", "Восстановите соединение и повторите действие еще раз");
        }
        return result;
    }

    /**
     * Back is ignored, apart from a toast, while llProgress is visible. Otherwise it finishes with
     * RESULT_CANCELED, unlike the exit dialog's 123.
     */
    @Override
    public void onBackPressed() {
        if(llProgress.getVisibility()!=View.VISIBLE){
            setResult(RESULT_CANCELED);
            finish();
        }else {
            Toast.makeText(this,"Подождите, выполняется запрос",Toast.LENGTH_SHORT).show();
        }
    }

}
