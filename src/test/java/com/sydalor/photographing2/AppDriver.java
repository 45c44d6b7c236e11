/*
 * Drives the real activities under Robolectric, the way a phone would move through the app. Each
 * activity opened with next is recorded with its parent and its starting intent, and back replays
 * the child's result into that parent. The two static maps are the shared state: start clears
 * them, and every next/back pair depends on them. The server address lives in a system property
 * that startServer, serverDown and serverAnswering overwrite, so the last call wins for the next
 * request. Helpers that wait on network answers go through waitFor, which pumps the main looper.
 */
package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.activities.Activity1Info;
import com.sydalor.photographing2.activities.Activity2DetailsList;
import com.sydalor.photographing2.activities.Activity3SendData;
import com.sydalor.photographing2.activities.ActivityAddDetailPhoto;
import com.sydalor.photographing2.activities.ActivityLauncher;
import com.sydalor.photographing2.activities.ActivityOpenDopDetail;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.items.ItemUser;
import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Ведет приложение по экранам так, как это делал бы телефон: открывает запущенные активности и
 * возвращает их результат запустившей.
 */
public class AppDriver {

    /**
     * Maps each opened activity to the one that started it, so back knows where to deliver the
     * result.
     */
    private static final Map<Activity, Activity> parents = new HashMap<>();
    /**
     * Keeps the exact intent that started each child. receiveResult needs it to find the request
     * code that the parent used.
     */
    private static final Map<Activity, Intent> intents = new HashMap<>();
    /**
     * Cached across tests, so the external server process starts only once per JVM.
     */
    private static String server;

    /**
     * Заглушка серверов (stubs/StandInServer.java) в отдельном процессе, одна на все тесты;
     * настройка photographing2.server направляет на нее запросы приложения.
     */
    public static File startServer() throws IOException {
        File uploads = new File("target/test-uploads");
        if (server == null) {
            // The arguments are a port of 0 (let the system choose), the codes file and the folder
            // for uploaded files. stderr is merged into stdout, so one reader sees everything.
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/StandInServer.java", "0", "stubs/codes.txt", uploads.getPath()).redirectErrorStream(true).start();
            // The shutdown hook ends the server process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            // Echoes startup lines until one contains the address. If the process ends first,
            // readLine returns null and this line throws NullPointerException.
            while (!(line = output.readLine()).contains("http://")) {
                System.out.println(line);
            }
            server = line.substring(line.indexOf("http://"));
            // дальше сервер пишет, что сохранил: в вывод тестов
            Thread console = new Thread(() -> output.lines().forEach(System.out::println));
            console.setDaemon(true);
            console.start();
        }
        // Set again on every call, because serverDown or serverAnswering in an earlier test may
        // have pointed the property elsewhere.
        System.setProperty("photographing2.server", server);
        return uploads;
    }

    /** Вход сохраненным пользователем: главное меню этого пользователя. */
    public static Activity0Start signIn(String lastName, String name, String code) {
        // Replaces the stored user list with this single user, whose login and password are
        // "false", so that user is row 0.
        store("photographing2_key_all_users", new ItemUser(lastName, name, code, "false", "false").toString());
        ActivityAuthorization2PersonalData users = start();
        clickRow((ListView) users.findViewById(R.id.listView), 0, 0);
        // Closing the user list sends its result to the launcher, which then starts the main menu.
        return next(back(users), Activity0Start.class);
    }

    /** Запуск приложения: лаунчер открывает список пользователей. */
    public static ActivityAuthorization2PersonalData start() {
        try {
            startServer();
            // у каждого теста своя папка файлов, а FileProvider запоминает папки до конца процесса
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Forgets earlier tests' activities, so back cannot deliver to an activity from another
        // test.
        parents.clear();
        intents.clear();
        // setup() runs the launcher through create, start and resume, and its onCreate starts the
        // authorization screen.
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        return next(launcher, ActivityAuthorization2PersonalData.class);
    }

    /** Открывает активность, которую последней запустила from. */
    public static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // opened only once. It is null if from started nothing, which fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // The started activity is built from the very intent that launched it, so it sees the same
        // extras.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        parents.put(activity, from);
        intents.put(activity, intent);
        return activity;
    }

    /** Новая заявка из главного меню: тип автомобиля (0 - легковой, 1 - грузовой), первый этап. */
    public static Activity1Info newRequest(Activity0Start menu, int type) {
        menu.findViewById(R.id.llBtnCreate).performClick();
        // The type picks the row in the dialog's list: 0 for passenger cars, 1 for trucks.
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvWhatAutho), type, 0);
        return next(menu, Activity1Info.class);
    }

    /** Первый этап: точное время, данные автомобиля, "Далее"; второй этап. */
    public static Activity2DetailsList stage1(Activity1Info info, String vin) {
        // The time field is filled only after the screen's background work finishes, so the test
        // waits for it before typing.
        waitFor(() -> text(info, R.id.etCreateTime).length() > 0);
        setText(info, R.id.etEventId, "E-1");
        setText(info, R.id.etCarVin, vin);
        setText(info, R.id.etMilleage, "12345");
        info.findViewById(R.id.llBtnNext).performClick();
        // Stage 1 finishes, and its result reaches the menu, which is then expected to start the
        // details list.
        return next(back(info), Activity2DetailsList.class);
    }

    /** Второй этап: пять советов и "Начать"; окно первой незаполненной детали. */
    public static ActivityOpenDopDetail go(Activity2DetailsList details) {
        tips(details);
        return next(details, ActivityOpenDopDetail.class);
    }

    public static void tips(Activity2DetailsList details) {
        // Four clicks step through the help texts, and the fifth click on llBtnGo starts the first
        // detail.
        for (int i = 0; i < 4; i++) {
            details.findViewById(R.id.llBtnNextHelp).performClick();
        }
        details.findViewById(R.id.llBtnGo).performClick();
    }

    /** Фото камерой телефона: камера пишет снимок в данный ей файл и отвечает RESULT_OK. */
    public static void takePhoto(ActivityOpenDopDetail detail) throws IOException {
        detail.findViewById(R.id.llBtnTakePhoto).performClick();
        ActivityAddDetailPhoto photo = next(detail, ActivityAddDetailPhoto.class);
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Rebuilds the file path from the uri's last segment in the app's own pictures folder,
        // which matches the Lollipop-and-later branch of ActivityAddDetailPhoto.
        File picture = new File(photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 30 JPEG at quality 90, so the app can read back a valid image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's OK goes to the photo activity, which finishes itself. back then passes its
        // file uri on to the detail screen.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        back(photo);
    }

    /** Второй этап целиком: 17 деталей по очереди, фото у первых photos; затем третий этап. */
    public static Activity3SendData stage2(Activity2DetailsList details, int photos) throws IOException {
        ActivityOpenDopDetail detail = go(details);
        // Walks through 17 details. The first comes from go, and each later one is started by the
        // details list after the previous detail's result.
        for (int i = 0; i < 17; i++) {
            if (i > 0) {
                detail = next(details, ActivityOpenDopDetail.class);
            }
            // For example, photos = 3 photographs details 0, 1 and 2, and the other 14 are
            // confirmed without a photo.
            if (i < photos) {
                takePhoto(detail);
            }
            detail.findViewById(R.id.llBtnOk).performClick();
            back(detail);
        }
        details.findViewById(R.id.llBtnNext).performClick();
        return next(back(details), Activity3SendData.class);
    }

    /** Закрытая активность отдает результат той, что ее запустила; возвращает ее. */
    public static Activity back(Activity child) {
        // Fails if the child has not called finish(), since only a finished activity should return
        // a result.
        assertTrue(child.isFinishing());
        Activity parent = parents.get(child);
        // The child's recorded result code and data go to the parent's onActivityResult, together
        // with the original request intent.
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return parent;
    }

    /** Ждет ответа сервера: фоновый поток, затем главный поток. */
    public static void waitFor(BooleanSupplier done) {
        // Polls every 20 ms for up to 20 seconds. Between checks it runs the main looper's pending
        // tasks, so results posted from background threads can land.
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
        // Reads the title and message views of the latest dialog, for example "Error: no network".
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.tvMessage)).getText();
    }

    public static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Нажатие на строку списка. */
    public static void clickRow(ListView listView, int position, int id) {
        // Builds a fresh row through the adapter, so it carries the listeners for this position.
        // An id of 0 clicks the row itself, and any other id clicks that child, such as the delete
        // icon.
        android.view.View row = listView.getAdapter().getView(position, null, listView);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Телефон без сети. */
    public static void offline() {
        // With no active network, Function.isOnline returns false.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Сервер не отвечает: на этом порту никого нет. */
    public static void serverDown() {
        // Connections to port 1 are refused, so Function's requests return their error text.
        System.setProperty("photographing2.server", "http://127.0.0.1:1");
    }

    /** Другой сервер: на любой запрос дает этот ответ. */
    public static HttpServer serverAnswering(String answer) throws IOException {
        return serverAnswering(answer, () -> { });
    }

    /** Другой сервер: на каждый запрос сначала выполняет onRequest, затем дает этот ответ. */
    public static HttpServer serverAnswering(String answer, Runnable onRequest) throws IOException {
        // Port 0 lets the system pick a free port, and the chosen port is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            onRequest.run();
            byte[] bytes = answer.getBytes("UTF-8");
            // The fixed byte length is sent as Content-Length, so the client reads exactly the
            // answer.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Points the app at this server. The caller owns the returned server and has to stop it.
        System.setProperty("photographing2.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    public static void store(String key, String value) {
        // Uses the same preferences file as the app, so values stored here are what the activities
        // read.
        new Function().setStringResource(RuntimeEnvironment.getApplication(), key, value);
    }

    public static String stored(String key) {
        // Returns "false" for a key that was never stored, as Function does.
        return new Function().getStringResource(RuntimeEnvironment.getApplication(), key);
    }
}
