/*
 * Wraps the three reshaping methods of the PersianReshape base class, and each call is gated by
 * the PersianReshape field of GlobalSetting, read through Kernel. When a call is not gated, the
 * input comes back unchanged.
 */
package com.valdavio.holoo.utils;

import com.valdavio.holoo.models.settings.GlobalSetting;

import ir.jalderia.tncFramework.baseclass.PersianReshape;

public class PersianReshapeHoloo extends PersianReshape {
    /**
     * Reads the setting fresh through Kernel on every call, so each reshape call makes a settings
     * lookup.
     */
    public static boolean isReshapeNecessary() {
        return Kernel.GetSetting(GlobalSetting.class).PersianReshape != 0;
    }

    // Text is reshaped only when the PersianReshape setting is 0
    public static String reshape(String input) {
        if (!isReshapeNecessary())
            return doReshape(input);
        return input;
    }

    public static String reshape_reverse(String input) {
        if (!isReshapeNecessary())
            return doReshapeReverse(input);
        return input;
    }

    public static String reshape_browser(String input) {
        if (!isReshapeNecessary())
            return doReshapeBrowser(input);
        return input;
    }
}
