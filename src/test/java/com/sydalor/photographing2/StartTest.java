/*
 * Robolectric tests for app start: the saved-user list, picking a user to reach the main menu,
 * pressing back on the list, and checking that a deleted user is still gone when the list screen
 * starts again.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;
import com.sydalor.photographing2.items.ItemUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Запуск приложения и сохраненные пользователи. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void savedUserPickedOpensMainMenuWithName() {
        ActivityAuthorization2PersonalData users = AppDriver.start();
        // With saved users, the list layout is visible and scrollView is hidden.
        assertEquals(View.VISIBLE, users.findViewById(R.id.llListView).getVisibility());
        assertEquals(View.GONE, users.findViewById(R.id.scrollView).getVisibility());

        Activity0Start menu = AppDriver.signIn("Иванов", "Иван", "123456");
        assertEquals("Главное меню", AppDriver.text(menu, R.id.tvTitle));
        assertEquals("Иванов Иван", AppDriver.text(menu, R.id.tvMessage));
    }

    @Test
    public void backOnUserListClosesApp() {
        ActivityAuthorization2PersonalData users = AppDriver.start();
        users.onBackPressed();
        Activity launcher = AppDriver.back(users);
        // Back on the user list must finish the activity beneath it and start no other, which
        // closes the app.
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void deletedUserStaysDeletedAfterRestart() {
        // Users are stored as ItemUser strings joined by "|"; two are saved here before the first
        // start.
        AppDriver.store("photographing2_key_all_users",
                new ItemUser("Иванов", "Иван", "123456", "false", "false") + "|"
                        + new ItemUser("Петров", "Петр", "777777", "false", "false"));
        ActivityAuthorization2PersonalData users = AppDriver.start();
        // Tapping the delete icon in row 0 removes the first user. After a fresh start only one
        // row remains, and it holds the second user.
        AppDriver.clickRow((ListView) users.findViewById(R.id.listView), 0, R.id.ivDelete);

        users = AppDriver.start();
        ListView listView = (ListView) users.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        // Clicking row 0 with 0 in place of a child view id picks the remaining user, and the menu
        // shows that user's name.
        AppDriver.clickRow(listView, 0, 0);
        Activity0Start menu = AppDriver.next(AppDriver.back(users), Activity0Start.class);
        assertEquals("Петров Петр", AppDriver.text(menu, R.id.tvMessage));
    }
}
