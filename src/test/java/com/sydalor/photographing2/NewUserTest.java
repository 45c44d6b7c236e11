/*
 * Tests the new-user form on the authorization screen, where the personal code is checked by a
 * stub server. Before each test the start screen opens, the new-user button shows the form, and
 * the last and first names are filled in. next(code) types a code and presses Next. With the
 * default stub, "123456" is accepted and "111111" is not. serverAnswering swaps in a server with a
 * fixed reply, and waitFor polls until the asynchronous check ends.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Новый пользователь: проверка ввода и персонального кода на сервере (заглушка). */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    /**
     * Tests that need a restart replace this with a newly started authorization screen.
     */
    private ActivityAuthorization2PersonalData users;

    @Before
    public void openForm() {
        users = AppDriver.start();
        users.findViewById(R.id.llBtnNewUser).performClick();
        assertEquals(View.VISIBLE, users.findViewById(R.id.scrollView).getVisibility());
        AppDriver.setText(users, R.id.etLastname, "Сидоров");
        AppDriver.setText(users, R.id.etName, "Семен");
    }

    private void next(String code) {
        AppDriver.setText(users, R.id.etCode, code);
        users.findViewById(R.id.llBtnNext).performClick();
    }

    @Test
    public void listedCodeOpensMainMenu() {
        next("123456");
        // An accepted code finishes the screen and opens the menu, which greets the new user by
        // last and first name.
        AppDriver.waitFor(users::isFinishing);
        Activity0Start menu = AppDriver.next(AppDriver.back(users), Activity0Start.class);
        assertEquals("Сидоров Семен", AppDriver.text(menu, R.id.tvMessage));

        users = AppDriver.start();
        // After a restart the saved user list holds exactly one entry.
        assertEquals(1, ((ListView) users.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void unlistedCodeShowsErrorAndClearsCode() {
        next("111111");
        // The code check runs in the background, and the hidden progress bar marks its end.
        AppDriver.waitFor(() -> users.findViewById(R.id.llProgress).getVisibility() == View.GONE);
        assertEquals("Ошибка персонального кода: Введенный вами персональный код не найден в базе, повторите ввод еще раз", AppDriver.dialogText());
        // A rejected code is cleared from the field.
        assertEquals("", AppDriver.text(users, R.id.etCode));

        // в списке пользователей только проверенный код, без повторов
        next("123456");
        AppDriver.waitFor(users::isFinishing);
        assertEquals(1, ((ListView) AppDriver.start().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void otherReplyShowsErrorAndFormAgain() throws Exception {
        // A reply that is neither acceptance nor rejection; the server is stopped in finally so it
        // cannot affect later tests.
        HttpServer server = AppDriver.serverAnswering("<html>");
        try {
            next("123456");
            AppDriver.waitFor(() -> users.findViewById(R.id.llProgress).getVisibility() == View.GONE);
        } finally {
            server.stop(0);
        }
        assertEquals("Ошибка работы с сервером: Проблемы при проверке персонального кода", AppDriver.dialogText());
        // After this error the data form is shown again for another attempt.
        assertEquals(View.VISIBLE, users.findViewById(R.id.llData).getVisibility());
    }

    @Test
    public void inputIsChecked() {
        next("12345");
        // A 5-digit code fails the 6-digit length rule before anything is sent, and the field is
        // emptied.
        assertEquals("Ошибка ввода данных: Персональный код состоит из 6 цифр", AppDriver.dialogText());
        assertEquals("", AppDriver.text(users, R.id.etCode));

        AppDriver.setText(users, R.id.etName, "");
        next("123456");
        // An empty first name with a valid code gives the missing-data error.
        assertEquals("Ошибка ввода данных: Указаны не все данные", AppDriver.dialogText());
    }

    @Test
    public void offlineShowsWarningAndSendsNothing() {
        AppDriver.offline();
        next("123456");
        // Offline, only the warning appears: no progress bar, the screen stays open, and the user
        // list key is still "false".
        assertEquals("Отсутствует подключение к интернету: Восстановите соединение и повторите действие еще раз", AppDriver.dialogText());
        assertEquals(View.GONE, users.findViewById(R.id.llProgress).getVisibility());
        assertEquals(false, users.isFinishing());
        assertEquals("false", AppDriver.stored("photographing2_key_all_users"));
    }
}
