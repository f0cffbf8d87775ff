package com.briterex.hanju.tools;

import android.content.Context;

/**
 * Small checks shared by the account screens.
 */
public class TTKVODUtil {

    /**
     * Returns reference, or throws NullPointerException with message when it is null.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Hides the middle four digits: "13812345678" gives "138****5678".
     */
    public static String phoneMosaics(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static int dp2px(Context context, int dp) {
        return BitmapCondense.DIPtoPX(context, dp);
    }
}
