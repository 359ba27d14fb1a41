/*
 * Returns the default locale's country and language codes, read afresh on every call.
 */
package com.garreza.camera.util;

import java.util.Locale;

public class LocaleUtils {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
