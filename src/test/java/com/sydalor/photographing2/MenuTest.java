/*
 * Tests the main menu list of requests. Stored requests are ItemRequest.toString() strings joined
 * with "***Заявка" under the key photographing2_key_all_requests. Each AppDriver.signIn opens a
 * new menu that reads them back, which lets a test check what was written to storage. The tests
 * cover filtering by creator, the send-all button, the vehicle-type flag set by a new request,
 * deletion that persists, and resuming a request at its saved stage.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.activities.Activity1Info;
import com.sydalor.photographing2.activities.Activity2DetailsList;
import com.sydalor.photographing2.activities.ActivityOpenDopDetail;
import com.sydalor.photographing2.items.ItemRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Главное меню: список заявок работника, новая заявка, продолжение и удаление заявки. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Creator as stored in a request: last name, first name and code joined by spaces, the same
     * values passed to signIn.
     */
    private static final String IVANOV = "Иванов Иван 123456";

    /**
     * Only status, creator, last screen and VIN vary. The fixed fields describe two details as
     * "|"-separated lists with one entry per detail, for example "001. Передний левый угол|002.
     * Передняя часть".
     */
    private static String request(String status, String creator, String lastScreen, String vin) {
        return new ItemRequest(status, creator, lastScreen, "false", "false", "E-1", "10:00:00",
                "2026-12-17", vin, "100", "Не указан", "false", "false", "false", "false", "2",
                "0|0", "1234-1234-1234|1234-1234-1234", "1234-1234-1234|1234-1234-1234",
                "001. Передний левый угол|002. Передняя часть", "Комментарий не указан|Скол",
                "false|false", "null|null").toString();
    }

    private static ListView list(Activity0Start menu) {
        return (ListView) menu.findViewById(R.id.lvRequest);
    }

    @Test
    public void onlyOwnRequestsShownAndSendAllOnlyForUnsentStage3() {
        // Of the three requests, one belongs to another worker, so two are listed. The only unsent
        // own request has last screen "1", so send-all stays hidden.
        AppDriver.store("photographing2_key_all_requests", request("Отправлена", IVANOV, "2", "VIN00000000000001")
                + "***Заявка" + request("Неотправлена", "Петров Петр 777777", "2", "VIN00000000000002")
                + "***Заявка" + request("Неотправлена", IVANOV, "1", "VIN00000000000003"));
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        assertEquals(2, list(menu).getAdapter().getCount());
        assertEquals(View.GONE, menu.findViewById(R.id.llSendAll).getVisibility());

        // Adds an unsent own request with last screen "2", the stage-3 request named in the test.
        // After signing in again, three rows are listed and send-all is shown.
        AppDriver.store("photographing2_key_all_requests", AppDriver.stored("photographing2_key_all_requests")
                + "***Заявка" + request("Неотправлена", IVANOV, "2", "VIN00000000000004"));
        menu = AppDriver.signIn("Иванов", "Иван", "123456");
        assertEquals(3, list(menu).getAdapter().getCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llSendAll).getVisibility());
    }

    @Test
    public void newRequestStoresVehicleTypeAndOpensStage1() {
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        // Type index 1 stores is_cargo_auto "true" and opens stage 1; index 0 then resets it to
        // "false".
        Activity1Info info = AppDriver.newRequest(menu, 1);
        assertEquals("true", AppDriver.stored("photographing2_key_is_cargo_auto"));
        assertEquals("1. Информация", AppDriver.text(info, R.id.tvTitle));

        AppDriver.newRequest(menu, 0);
        assertEquals("false", AppDriver.stored("photographing2_key_is_cargo_auto"));
    }

    @Test
    public void deletedRequestStaysGoneAfterRestart() {
        AppDriver.store("photographing2_key_all_requests", request("Отправлена", IVANOV, "2", "VIN00000000000001")
                + "***Заявка" + request("Неотправлена", IVANOV, "1", "VIN00000000000002"));
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        // Tapping the delete icon on row 0 removes the sent request. The same count after signing
        // in again shows the deletion was saved, and the remaining row is the VIN ...2 request.
        AppDriver.clickRow(list(menu), 0, R.id.ivDelete);
        assertEquals(1, list(menu).getAdapter().getCount());

        menu = AppDriver.signIn("Иванов", "Иван", "123456");
        assertEquals(1, list(menu).getAdapter().getCount());
        assertEquals("VIN00000000000002", ((ItemRequest) list(menu).getAdapter().getItem(0)).car_vin);
    }

    @Test
    public void requestsOfTwoWorkersForOneCarStaySeparate() {
        // Another worker already has a stage-3 request for the same VIN that Иванов now enters.
        AppDriver.store("photographing2_key_all_requests", request("Неотправлена", "Петров Петр 777777", "2", "XTA21099043576182"));
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        Activity2DetailsList details = AppDriver.stage1(AppDriver.newRequest(menu, 0), "XTA21099043576182");
        // Exit confirmed with Yes leaves the details list, and going back returns to the menu,
        // which shows only Иванов's own request.
        details.findViewById(R.id.ivExit).performClick();
        AppDriver.dialogClick(R.id.btnYes);
        AppDriver.back(details);
        assertEquals(1, list(menu).getAdapter().getCount());
        AppDriver.clickRow(list(menu), 0, R.id.ivDelete);
        assertEquals(0, list(menu).getAdapter().getCount());

        // The other worker's request is still there with last_screen "2". Neither Иванов's new
        // request nor his deletion touched it, although both use the same VIN.
        menu = AppDriver.signIn("Петров", "Петр", "777777");
        assertEquals(1, list(menu).getAdapter().getCount());
        assertEquals("2", ((ItemRequest) list(menu).getAdapter().getItem(0)).last_screen);
    }

    @Test
    public void tappedRequestResumesAtSavedStageWithItsData() {
        // заявки уже создавались раньше: это не первый запуск заявки
        AppDriver.store("photographing2_key_is_first_request", "true");
        AppDriver.store("photographing2_key_all_requests", request("Неотправлена", IVANOV, "1", "VIN00000000000003"));
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        AppDriver.clickRow(list(menu), 0, 0);
        // Tapping a row copies its VIN into photographing2_key_car_vin before the saved stage
        // opens.
        assertEquals("VIN00000000000003", AppDriver.stored("photographing2_key_car_vin"));

        Activity2DetailsList details = AppDriver.next(menu, Activity2DetailsList.class);
        ActivityOpenDopDetail detail = AppDriver.go(details);
        // The stored request already holds two details, so work resumes at detail number 3 of 17.
        assertEquals("№3/17", AppDriver.text(detail, R.id.tvTitle));
    }

    @Test
    public void unfinishedRequestResumesAtLaunch() throws Exception {
        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        Activity2DetailsList details = AppDriver.stage1(AppDriver.newRequest(menu, 0), "VIN00000000000005");
        ActivityOpenDopDetail detail = AppDriver.go(details);
        // OK on the first detail without a photo still saves it and moves the request on by one
        // detail.
        detail.findViewById(R.id.llBtnOk).performClick();
        AppDriver.back(detail);

        menu = AppDriver.signIn("Иванов", "Иван", "123456");
        details = AppDriver.next(menu, Activity2DetailsList.class);
        // Signing in again goes straight to the details list of the unfinished request, and the
        // next detail is number 2 of 17.
        assertEquals("№2/17", AppDriver.text(AppDriver.go(details), R.id.tvTitle));
    }
}
