/*
 * Holds a user as five strings and turns it into one separator-joined line and back, so users can
 * be stored inside a larger '|'-joined list.
 */
package com.sydalor.photographing2.items;

import android.text.TextUtils;

/**
 * Пользователь приложения. Пользователи хранятся одной строкой через '|', поэтому поля
 * пользователя соединяются другим разделителем.
 */
public class ItemUser {

    /**
     * The text "#@#" does not contain '|', so a joined user line never breaks the outer list
     * apart.
     */
    private static final String SEPARATOR = "#@#";

    public String lastName, name, personalCode, cmeLogin, cmePassword;

    public ItemUser(String lastName, String name, String personalCode, String cmeLogin, String cmePassword) {
        this.lastName = lastName;
        this.name = name;
        this.personalCode = personalCode;
        this.cmeLogin = cmeLogin;
        this.cmePassword = cmePassword;
    }

    /**
     * Пользователь из строки, полученной от toString().
     */
    public ItemUser(String str) {
        // With limit -1, an empty password at the end still leaves five parts. For example,
        // "A#@#B#@#1#@#l#@#" gives "A", "B", "1", "l" and "". A line with fewer than five parts
        // throws ArrayIndexOutOfBoundsException.
        String[] f = str.split(SEPARATOR, -1);
        lastName = f[0];
        name = f[1];
        personalCode = f[2];
        cmeLogin = f[3];
        cmePassword = f[4];
    }

    @Override
    public String toString() {
        // The order here must match the indexes read above: last name, name, code, login,
        // password.
        return TextUtils.join(SEPARATOR, new String[]{lastName, name, personalCode, cmeLogin, cmePassword});
    }
}
