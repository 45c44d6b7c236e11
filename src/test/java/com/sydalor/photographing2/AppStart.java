/*
 * Boots the app under Robolectric from its launcher, takes the personal-data authorization screen
 * the launcher opens, and prints that screen's visible texts and input fields to standard output.
 * start drives the launch and hands the window's decor view to print, which walks the view tree
 * depth-first.
 */
package com.sydalor.photographing2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalor.photographing2.activities.ActivityLauncher;
import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Запуск приложения на этой машине (Robolectric вместо телефона): лаунчер открывает первый экран,
 * его видимые надписи и поля печатаются. Не тест, запускается командой из README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // setup() takes the launcher through its lifecycle, so it has already started the next
        // screen when AppDriver.next picks that screen up.
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        Activity screen = AppDriver.next(launcher, ActivityAuthorization2PersonalData.class);
        // Running the main looper's queued work first lets the screen fill its views before they
        // are printed.
        ShadowLooper.idleMainLooper();
        System.out.println("Первый экран: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * EditText is tested before TextView because EditText is a TextView subclass and would
     * otherwise print without its hint; a TextView with empty text matches no branch and prints
     * nothing.
     */
    private void print(View view) {
        // A hidden or gone view ends its whole branch, so children of an invisible group are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[поле] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
