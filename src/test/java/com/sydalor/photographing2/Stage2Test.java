/*
 * Robolectric tests for the second stage, the detail list Activity2DetailsList, which toStage2
 * reaches by signing in and passing stage one with a valid VIN. The tests page through five tips
 * to the Go button, walk all 17 details in order while checking the saved counter, edit one detail
 * from a list row, return to stage one, leave with the request saved as unsent, and check the
 * offline warning. Results are checked only through views, list adapters and values stored by key.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.activities.Activity1Info;
import com.sydalor.photographing2.activities.Activity2DetailsList;
import com.sydalor.photographing2.activities.Activity3SendData;
import com.sydalor.photographing2.activities.ActivityOpenDopDetail;
import com.sydalor.photographing2.items.ItemRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Второй этап: советы, 17 деталей по очереди, правка детали, переходы между этапами. */
@RunWith(RobolectricTestRunner.class)
public class Stage2Test {

    private Activity0Start menu;
    /**
     * Second-stage screen opened by toStage2; some tests replace it with a new instance after
     * navigating away and back.
     */
    private Activity2DetailsList details;

    @Before
    public void toStage2() {
        menu = AppDriver.signIn("Иванов", "Иван", "123456");
        // backReturnsToStage1WithFieldsRestored expects mileage 12345 and extra info "Не указан"
        // to come back, so those values come from this stage1 call.
        details = AppDriver.stage1(AppDriver.newRequest(menu, 0), "XTA21099043576182");
    }

    @Test
    public void fiveTipsThenGoOpensEachDetailAndStoresProgress() throws Exception {
        int[] tips = {R.id.tvHelp0, R.id.tvHelp1, R.id.tvHelp2, R.id.tvHelp3, R.id.tvHelp4};
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, details.findViewById(tips[i]).getVisibility());
            // Go is visible only on the fifth tip (i == 4), and each Next-tip click hides the
            // current tip, so the tips appear one at a time.
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, details.findViewById(R.id.llBtnGo).getVisibility());
            if (i < 4) {
                details.findViewById(R.id.llBtnNextHelp).performClick();
                assertEquals(View.GONE, details.findViewById(tips[i]).getVisibility());
            }
        }
        details.findViewById(R.id.llBtnGo).performClick();
        // Each pass opens detail i, confirms it and returns. The stored current count must equal i
        // after detail i, e.g. 3 after the third, so progress is saved per detail rather than at
        // the end.
        for (int i = 1; i <= 17; i++) {
            ActivityOpenDopDetail detail = AppDriver.next(details, ActivityOpenDopDetail.class);
            assertEquals("№" + i + "/17", AppDriver.text(detail, R.id.tvTitle));
            detail.findViewById(R.id.llBtnOk).performClick();
            AppDriver.back(detail);
            assertEquals("" + i, AppDriver.stored("photographing2_key_items_current_count"));
        }
        // After all 17 details the list has 17 rows, and Next leads to Activity3SendData.
        assertEquals(17, ((ListView) details.findViewById(R.id.listView)).getAdapter().getCount());
        details.findViewById(R.id.llBtnNext).performClick();
        AppDriver.next(AppDriver.back(details), Activity3SendData.class);
    }

    @Test
    public void tappedRowEditsThatDetail() throws Exception {
        // Back from the send screen must reopen the detail list, and its tips are passed again
        // before a row is tapped.
        Activity3SendData send = AppDriver.stage2(details, 2);
        send.onBackPressed();
        details = AppDriver.next(AppDriver.back(send), Activity2DetailsList.class);
        AppDriver.tips(details);
        // Row index 1 is the second row, so the detail opens as №2/17, with "Комментарий не
        // указан" (comment not given) as its default text.
        AppDriver.clickRow((ListView) details.findViewById(R.id.listView), 1, 0);
        ActivityOpenDopDetail detail = AppDriver.next(details, ActivityOpenDopDetail.class);
        assertEquals("№2/17", AppDriver.text(detail, R.id.tvTitle));
        assertEquals("Комментарий не указан", AppDriver.text(detail, R.id.etToplivo));
        AppDriver.setText(detail, R.id.etToplivo, "Скол");
        detail.findViewById(R.id.llBtnOk).performClick();
        AppDriver.back(detail);
        // Detail values are stored as one "|"-separated string, and index 1 must now hold the new
        // text for the second detail.
        assertEquals("Скол", AppDriver.stored("photographing2_key_items_details_values").split("\\|")[1]);
    }

    @Test
    public void backReturnsToStage1WithFieldsRestored() {
        // Back from stage two must reopen Activity1Info with the stored fields filled in, not
        // blank.
        details.onBackPressed();
        Activity1Info info = AppDriver.next(AppDriver.back(details), Activity1Info.class);
        assertEquals("XTA21099043576182", AppDriver.text(info, R.id.etCarVin));
        assertEquals("12345", AppDriver.text(info, R.id.etMilleage));
        assertEquals("Не указан", AppDriver.text(info, R.id.etDopInfo));
    }

    @Test
    public void exitSavesRequestAsUnsent() {
        // One detail is confirmed before exit. The saved request is first in the menu list, with
        // status "Неотправлена" (unsent) and last_screen "1".
        AppDriver.go(details).findViewById(R.id.llBtnOk).performClick();
        details.findViewById(R.id.ivExit).performClick();
        AppDriver.dialogClick(R.id.btnYes);
        AppDriver.back(details);
        ListView list = (ListView) menu.findViewById(R.id.lvRequest);
        ItemRequest request = (ItemRequest) list.getAdapter().getItem(0);
        assertEquals("XTA21099043576182", request.car_vin);
        assertEquals("Неотправлена", request.requestStatus);
        assertEquals("1", request.last_screen);
    }

    @Test
    public void goOfflineShowsWarningAndKeepsTips() {
        // Going offline before Go shows the warning, and llData2 stays visible, so the tips are
        // not left.
        AppDriver.offline();
        AppDriver.tips(details);
        assertEquals("Отсутствует подключение к интернету: Восстановите соединение и повторите действие еще раз", AppDriver.dialogText());
        assertEquals(View.VISIBLE, details.findViewById(R.id.llData2).getVisibility());
    }
}
