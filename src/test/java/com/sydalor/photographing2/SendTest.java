/*
 * Tests stage 3, which uploads a request's photos to a stub server, and the menu's send-all
 * button. Before each test startServer returns the upload directory, where the asserted files are
 * found in one folder per VIN, named after each detail plus ".png". Then a worker signs in.
 * toStage3 takes a new request through stages 1 and 2 with a given number of photos and closes the
 * internet warning. send presses Next and waits for Next to reappear. uploaded and listed read the
 * results back from the upload folder and the menu list.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.activities.Activity2DetailsList;
import com.sydalor.photographing2.activities.Activity3SendData;
import com.sydalor.photographing2.activities.ActivityOpenDopDetail;
import com.sydalor.photographing2.items.ItemRequest;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** Третий этап и "отправить все": фото заявки уходят на сервер компании (заглушка). */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * Root folder filled by the stub server; uploaded(vin) reads the subfolder for one request.
     */
    private File uploads;
    private Activity0Start menu;

    @Before
    public void signIn() throws IOException {
        uploads = AppDriver.startServer();
        menu = AppDriver.signIn("Иванов", "Иван", "123456");
    }

    /**
     * photos is passed to stage2 as the number of details photographed; 0 leads to the no-photo
     * error.
     */
    private Activity3SendData toStage3(String vin, int photos) throws IOException {
        Activity3SendData send = AppDriver.stage2(AppDriver.stage1(AppDriver.newRequest(menu, 0), vin), photos);
        // In these tests stage 3 opens with an internet warning, which must be dismissed before
        // Next can be pressed.
        assertEquals("Внимание, интернет: Требуется перед отправкой данных войти в зону действия сети интернет", AppDriver.dialogText());
        AppDriver.dialogClick(R.id.btnOk);
        return send;
    }

    private void send(Activity3SendData send) {
        send.findViewById(R.id.llBtnNext).performClick();
        // Next is hidden while uploading, so seeing it again marks the end of the attempt.
        AppDriver.waitFor(() -> send.findViewById(R.id.llBtnNext).getVisibility() == View.VISIBLE);
    }

    private String[] uploaded(String vin) {
        String[] files = new File(uploads, vin).list();
        // Sorted so the comparison does not depend on the order the file system lists files in.
        Arrays.sort(files);
        return files;
    }

    private ItemRequest listed(int position) {
        return (ItemRequest) ((ListView) menu.findViewById(R.id.lvRequest)).getAdapter().getItem(position);
    }

    @Test
    public void uploadsPhotosAndListsRequestAsSent() throws Exception {
        Activity3SendData send = toStage3("XTA21099043570001", 2);
        send(send);
        // Two photographed details give the counter "(2/2)" and a success dialog.
        assertEquals("1) Передача данных (2/2)", AppDriver.text(send, R.id.tvSend2));
        assertEquals("Успех: Данные были успешно отправлены", AppDriver.dialogText());
        AppDriver.dialogClick(R.id.btnOk);
        AppDriver.back(send);

        assertArrayEquals(new String[]{"001. Передний левый угол.png", "002. Передняя часть.png"}, uploaded("XTA21099043570001"));
        // The new request is first in the menu list and now has status "Отправлена" (sent).
        assertEquals("Отправлена", listed(0).requestStatus);
    }

    @Test
    public void sendAllSendsEachUnsentStage3RequestInTurn() throws Exception {
        String[] vins = {"XTA21099043570002", "XTA21099043570003"};
        for (String vin : vins) {
            Activity3SendData send = toStage3(vin, 1);
            // Exit with Yes leaves each request unsent at stage 3, which makes send-all visible.
            send.findViewById(R.id.ivExit).performClick();
            AppDriver.dialogClick(R.id.btnYes);
            AppDriver.back(send);
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llSendAll).getVisibility());

        menu.findViewById(R.id.llSendAll).performClick();
        for (String vin : vins) {
            // Send-all opens stage 3 for each request in turn, and each closes itself after its
            // upload.
            Activity3SendData send = AppDriver.next(menu, Activity3SendData.class);
            AppDriver.waitFor(send::isFinishing);
            AppDriver.back(send);
            assertArrayEquals(new String[]{"001. Передний левый угол.png"}, uploaded(vin));
        }
        // Only the dialog title before ":" is checked.
        assertEquals("Закрытие приложения", AppDriver.dialogText().split(":")[0]);
        assertEquals("Отправлена", listed(0).requestStatus);
        assertEquals("Отправлена", listed(1).requestStatus);
        // With no unsent stage-3 requests left, send-all is hidden again.
        assertEquals(View.GONE, menu.findViewById(R.id.llSendAll).getVisibility());
    }

    /** Отправка на другой сервер, который дает этот ответ. */
    private void sendAnswered(Activity3SendData send, String answer) throws IOException {
        // The fixed-reply server is stopped in finally so the default stub serves later tests.
        HttpServer server = AppDriver.serverAnswering(answer);
        try {
            send(send);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverFalseReplyShowsItsComment() throws Exception {
        Activity3SendData send = toStage3("XTA21099043570004", 1);
        sendAnswered(send, "{\"Status\":\"false\",\"comment\":\"Заявка закрыта\"}");
        // A "false" status shows the server's comment after "Ошибка: ", and no detail counts as
        // sent: "(0/0)".
        assertEquals("Ошибка: Заявка закрыта", AppDriver.dialogText());
        assertEquals("1) Передача данных (0/0)", AppDriver.text(send, R.id.tvSend2));
    }

    @Test
    public void replyThatIsNotJsonShowsError() throws Exception {
        Activity3SendData send = toStage3("XTA21099043570005", 1);
        sendAnswered(send, "<html>");
        // A reply that cannot be read as JSON gives the generic server error.
        assertEquals("Ошибка работы с сервером: Ошибка при отправлении данных", AppDriver.dialogText());
    }

    @Test
    public void commentWithCommaUploadsPhotoUnderDetailName() throws Exception {
        Activity3SendData send = toStage3("XTA21099043570008", 1);
        // Back from stage 3 returns to the details list, where the first detail is opened again.
        send.onBackPressed();
        Activity2DetailsList details = AppDriver.next(AppDriver.back(send), Activity2DetailsList.class);
        AppDriver.tips(details);
        AppDriver.clickRow((ListView) details.findViewById(R.id.listView), 0, 0);
        ActivityOpenDopDetail detail = AppDriver.next(details, ActivityOpenDopDetail.class);
        // Comments are stored in "|"-separated lists, so this comment with a comma checks that the
        // upload still uses the detail's name as the file name.
        AppDriver.setText(detail, R.id.etToplivo, "Скол, царапина");
        detail.findViewById(R.id.llBtnOk).performClick();
        AppDriver.back(detail);
        details.findViewById(R.id.llBtnNext).performClick();
        send = AppDriver.next(AppDriver.back(details), Activity3SendData.class);
        AppDriver.dialogClick(R.id.btnOk);
        send(send);
        assertArrayEquals(new String[]{"001. Передний левый угол.png"}, uploaded("XTA21099043570008"));
    }

    @Test
    public void connectionLostAfterFirstDetailShowsWarningAndButtonsAgain() throws Exception {
        // Two details, so the upload of the second one runs after the connection drops.
        Activity3SendData send = toStage3("XTA21099043570009", 2);
        // после ответа на первую деталь связь пропадает
        HttpServer server = AppDriver.serverAnswering("{\"Status\":\"ok\"}", AppDriver::offline);
        try {
            send(send);
        } finally {
            server.stop(0);
        }
        assertEquals("Отсутствует подключение к интернету: Восстановите соединение и повторите действие еще раз", AppDriver.dialogText());
        // The back button returns, so the worker can leave or retry.
        assertEquals(View.VISIBLE, send.findViewById(R.id.ivBack).getVisibility());
    }

    @Test
    public void offlineShowsWarningAndSendsNothing() throws Exception {
        Activity3SendData send = toStage3("XTA21099043570006", 1);
        AppDriver.offline();
        send.findViewById(R.id.llBtnNext).performClick();
        assertEquals("Отсутствует подключение к интернету: Восстановите соединение и повторите действие еще раз", AppDriver.dialogText());
        // The connection is checked before sending, so no VIN folder is created.
        assertFalse(new File(uploads, "XTA21099043570006").exists());
    }

    @Test
    public void noPhotoAtAllShowsError() throws Exception {
        Activity3SendData send = toStage3("XTA21099043570007", 0);
        send.findViewById(R.id.llBtnNext).performClick();
        // With no photo in the request, Next shows an error instead of starting an upload.
        assertEquals("Ошибка при отправлении: Для отправления должна быть сделана хотя бы одна фотография", AppDriver.dialogText());
    }
}
