/*
 * Robolectric tests that drive the first request screen, Activity1Info, through AppDriver helpers.
 * Every test starts from a signed-in main menu, opens a new request and waits for the loading
 * block to close before making any assertions. The tests cover the date and time fill-in, VIN
 * upper-casing and QR scanning, the order of input errors, the 200-photo limit with delete-all,
 * leaving a request, and the dialogs shown when the time request fails, when the device is offline
 * or when the reply is not JSON. Assertions compare exact dialog texts and values stored by key,
 * so a change in the app's wording must also be made here.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.activities.Activity1Info;
import com.sydalor.photographing2.activities.Activity2DetailsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Первый этап: время с сервера точного времени (заглушка), VIN, проверки, папка фотографий. */
@RunWith(RobolectricTestRunner.class)
public class Stage1Test {

    /**
     * Main menu produced by signIn before each test; every request screen is opened from it, and
     * exitEndsRequest reads its request list.
     */
    private Activity0Start menu;

    /**
     * JUnit makes a new instance per test, so each test gets its own signed-in menu and none is
     * shared.
     */
    @Before
    public void signIn() {
        menu = AppDriver.signIn("Иванов", "Иван", "123456");
    }

    /**
     * Waits until llProgress is GONE, which these tests treat as the end of the time request,
     * whether it succeeded or failed; asserting earlier would race the fill-in of the date and
     * time fields.
     */
    private Activity1Info openWithTime() {
        Activity1Info info = AppDriver.newRequest(menu, 0);
        AppDriver.waitFor(() -> info.findViewById(R.id.llProgress).getVisibility() == View.GONE);
        return info;
    }

    @Test
    public void timeFromServerVinUpperCaseAndNextOpensStage2() {
        Activity1Info info = openWithTime();
        // The latest dialog must already be closed once loading ends, so a successful time reply
        // leaves no dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The date must equal today's device date in yyyy-MM-dd form; the time only has to match
        // the HH:mm:ss shape, because its seconds cannot be predicted.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppDriver.text(info, R.id.etCreateDate));
        assertTrue(AppDriver.text(info, R.id.etCreateTime).matches("\\d\\d:\\d\\d:\\d\\d"));

        AppDriver.setText(info, R.id.etEventId, "E-7");
        // The VIN is typed in lower case, and the field must show it upper-cased straight away:
        // wvwzzz1jz3w386752 becomes WVWZZZ1JZ3W386752.
        AppDriver.setText(info, R.id.etCarVin, "wvwzzz1jz3w386752");
        AppDriver.setText(info, R.id.etMilleage, "54000");
        assertEquals("WVWZZZ1JZ3W386752", AppDriver.text(info, R.id.etCarVin));
        // With the event id, a 17-character VIN and the mileage filled, Next passes. The stored
        // VIN is upper case, and the extra-info key holds "Не указан" (not specified) because
        // etDopInfo was never set.
        info.findViewById(R.id.llBtnNext).performClick();
        assertEquals("WVWZZZ1JZ3W386752", AppDriver.stored("photographing2_key_car_vin"));
        assertEquals("Не указан", AppDriver.stored("photographing2_key_dop_info"));
        // The second-stage list is reached after back(info), and its title must read "2. Внешний
        // осмотр" (2. Exterior inspection).
        assertEquals("2. Внешний осмотр", AppDriver.text(AppDriver.next(AppDriver.back(info), Activity2DetailsList.class), R.id.tvTitle));
    }

    @Test
    public void qrScanKeepsLast17CharactersAndShortCodeIsError() {
        Activity1Info info = openWithTime();
        // The add button starts a ZXing SCAN intent; results are fed back through the shadow, so
        // no scanner runs.
        info.findViewById(R.id.llAddEventId).performClick();
        Intent scan = shadowOf(info).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan "VIN:xta21099043576182" has 21 characters; only the last 17 are kept and
        // upper-cased, giving XTA21099043576182.
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VIN:xta21099043576182"));
        assertEquals("XTA21099043576182", AppDriver.text(info, R.id.etCarVin));

        // A 5-character result is too short. An error dialog appears and the earlier VIN stays in
        // the field, so a bad scan never wipes good input.
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12345"));
        assertEquals("Ошибка сканирования: В сканируемом QR-коде меньше 17 символом", AppDriver.dialogText());
        assertEquals("XTA21099043576182", AppDriver.text(info, R.id.etCarVin));
    }

    @Test
    public void missingFieldsAndVinLengthAreErrors() {
        Activity1Info info = openWithTime();
        // The VIN has 16 characters and the event id is still empty, so the first Next must report
        // the missing field, not the VIN length.
        AppDriver.setText(info, R.id.etCarVin, "XTA2109904357618");
        AppDriver.setText(info, R.id.etMilleage, "1");
        info.findViewById(R.id.llBtnNext).performClick();
        assertEquals("Ошибка ввода данных: Введены не все данные", AppDriver.dialogText());

        // Once the event id is filled, only the length is wrong; the message reports 16 of 17
        // characters and the screen stays open.
        AppDriver.setText(info, R.id.etEventId, "E-7");
        info.findViewById(R.id.llBtnNext).performClick();
        assertEquals("Ошибка ввода данных: Неправильно уазан VIN: указано 16 знаков из 17", AppDriver.dialogText());
        assertFalse(info.isFinishing());
    }

    @Test
    public void over200PhotosHideFormAndDeleteAllEmptiesFolder() throws Exception {
        // 201 empty files go into the app's pictures folder before the screen opens. That is more
        // than the 200 in the test name, so the form block llData is hidden and the dialog offers
        // "Удалить все" (Delete all).
        File folder = menu.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 201; i++) {
            new File(folder, "IMG_" + i + ".jpg").createNewFile();
        }
        Activity1Info info = openWithTime();
        assertEquals(View.GONE, info.findViewById(R.id.llData).getVisibility());
        assertEquals("Удалить все", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvLlBtnYes)).getText().toString());
        // Confirming must leave the folder empty. A dialog then follows whose text before the
        // first colon is "Удаление всех фотографий" (Deleting all photos).
        AppDriver.dialogClick(R.id.btnYes);
        assertEquals(0, folder.list().length);
        assertEquals("Удаление всех фотографий", AppDriver.dialogText().split(":")[0]);
    }

    @Test
    public void exitEndsRequest() {
        Activity1Info info = openWithTime();
        // A VIN is typed first, so the check after exit shows that the stored VIN was reset to the
        // string "false" rather than kept.
        AppDriver.setText(info, R.id.etCarVin, "XTA21099043576182");
        info.findViewById(R.id.ivExit).performClick();
        AppDriver.dialogClick(R.id.btnYes);
        // Back on the main menu, the request list must be empty, because leaving during stage one
        // saves no request.
        AppDriver.back(info);
        assertEquals("false", AppDriver.stored("photographing2_key_car_vin"));
        assertEquals(0, ((ListView) menu.findViewById(R.id.lvRequest)).getAdapter().getCount());
    }

    @Test
    public void failedTimeRequestShowsErrorAndOfflineShowsWarning() {
        // With the time server down, loading still ends, the server error dialog appears and the
        // time field stays empty.
        AppDriver.serverDown();
        Activity1Info info = openWithTime();
        assertEquals("Ошибка работы с сервером: Проблемы при выполнении запроса", AppDriver.dialogText());
        assertEquals("", AppDriver.text(info, R.id.etCreateTime));

        // A second request is opened while offline without waiting, and the no-internet warning is
        // expected at once.
        AppDriver.offline();
        AppDriver.newRequest(menu, 0);
        assertEquals("Отсутствует подключение к интернету: Восстановите соединение и повторите действие еще раз", AppDriver.dialogText());
    }

    @Test
    public void replyThatIsNotJsonFallsBackToDeviceClock() throws Exception {
        // The server is given the non-JSON reply "<html>". The finally block stops it with no
        // delay, so it does not outlive the test even if an assertion fails.
        HttpServer server = AppDriver.serverAnswering("<html>");
        try {
            Activity1Info info = openWithTime();
            // An unparseable reply gives the exact-time service error, yet the date still equals
            // today, so the screen falls back to the device clock.
            assertEquals("Ошибка работы с сервисом точного времени", AppDriver.dialogText().split(":")[0]);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppDriver.text(info, R.id.etCreateDate));
        } finally {
            server.stop(0);
        }
    }
}
