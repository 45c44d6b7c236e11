/*
 * Wraps the app's one private preferences file for string storage and performs blocking HTTP GET
 * and POST calls through HttpURLConnection. Both requests pass through serverUrl, which can
 * redirect them to another host by a system property, and through readAnswer, which reads the
 * whole body as UTF-8. Network calls block, so callers have to run them off the main thread.
 * Failures come back as an error-text string, not as an exception.
 */
package com.sydalor.photographing2.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Общие функции приложения: хранение строковых данных и запросы к серверу.
 */
public class Function {

    // файл настроек, в котором хранятся все данные приложения
    private static final String PREFERENCES_NAME = "photographing2";

    /**
     * Сохраненное значение по ключу, "false" если ничего не сохранено.
     */
    public String getStringResource(Context context, String key) {
        // "false" is the default for missing keys, so callers test for that text. A value that was
        // stored as "false" looks the same as no value.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "false");
    }

    public void setStringResource(Context context, String key, String value) {
        // commit() writes synchronously, so the value is on disk when this method returns.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getRequest(String url) {
        try {
            // No method is set, so the request uses HttpURLConnection's default, GET.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            return readAnswer(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "Ошибка при выполнении гет запроса";
        }
    }

    /**
     * POST запрос с параметрами формы в UTF-8.
     */
    public String postRequest(String url, ArrayList<Param> parameters) {
        try {
            StringBuilder body = new StringBuilder();
            for (Param param : parameters) {
                // Parameters are joined with "&" only between pairs. For example, a=1 and b="x y"
                // give "a=1&b=x+y", and an empty list sends an empty body.
                if (body.length() > 0) {
                    body.append("&");
                }
                // A null name or value makes URLEncoder.encode throw NullPointerException, which
                // ends in the error-text return below.
                body.append(URLEncoder.encode(param.name, "UTF-8")).append("=").append(URLEncoder.encode(param.value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput(true) is required before getOutputStream, or the body cannot be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return readAnswer(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "Ошибка при выполнении пост запроса";
        }
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Настройка photographing2.server (например http://127.0.0.1:8080) направляет запрос на этот
     * сервер с тем же путем и параметрами, без нее запрос идет по адресу как есть.
     */
    private String serverUrl(String url) {
        String server = System.getProperty("photographing2.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", server);
    }

    private String readAnswer(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads until read returns -1 at end of stream. Each chunk is up to 4096 bytes, and only
        // count bytes of it are copied.
        while ((count = in.read(buffer)) != -1) {
            answer.write(buffer, 0, count);
        }
        in.close();
        connection.disconnect();
        // Decodes as UTF-8 whatever charset the response declares.
        return answer.toString("UTF-8");
    }
}
