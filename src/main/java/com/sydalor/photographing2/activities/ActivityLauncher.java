/*
 * Starts the authorization screen, waits for its result, then opens the main menu on success. In
 * every case it finishes itself afterwards.
 */
package com.sydalor.photographing2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;

/**
 * Запуск приложения: сначала выбор пользователя, после входа - главное меню, иначе выход.
 */
public class ActivityLauncher extends Activity {

    /**
     * The request code used to recognise the authorization screen's answer.
     */
    private final int START_AUTHORIZATION = 7351;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, savedInstanceState is non-null, so authorization is not launched a second
        // time while the first one is still open.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, ActivityAuthorization2PersonalData.class), START_AUTHORIZATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_AUTHORIZATION && resultCode == RESULT_OK) {
            startActivity(new Intent(this, Activity0Start.class));
        }
        // Runs for every result, including a cancelled login, so the launcher never stays on the
        // back stack.
        finish();
    }
}
