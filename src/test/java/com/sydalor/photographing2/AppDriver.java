package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.photographing2.activities.ActivityLauncher;
import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Ведет приложение по экранам так, как это делал бы телефон: открывает запущенные активности и
 * возвращает их результат запустившей.
 */
public class AppDriver {

    private static final Map<Activity, Activity> parents = new HashMap<>();
    private static final Map<Activity, Intent> intents = new HashMap<>();

    /** Запуск приложения: лаунчер открывает список пользователей. */
    public static ActivityAuthorization2PersonalData start() {
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        return next(launcher, ActivityAuthorization2PersonalData.class);
    }

    /** Открывает активность, которую последней запустила from. */
    public static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        parents.put(activity, from);
        intents.put(activity, intent);
        return activity;
    }

    /** Закрытая активность отдает результат той, что ее запустила; возвращает ее. */
    public static Activity back(Activity child) {
        assertTrue(child.isFinishing());
        Activity parent = parents.get(child);
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return parent;
    }

    /** Ждет ответа сервера: фоновый поток, затем главный поток. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("нет ответа", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Заголовок и текст последнего показанного окна сообщения. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.tvMessage)).getText();
    }

    public static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Нажатие на строку списка. */
    public static void clickRow(ListView listView, int position, int id) {
        android.view.View row = listView.getAdapter().getView(position, null, listView);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    public static String toolbarMessage(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString();
    }
}
