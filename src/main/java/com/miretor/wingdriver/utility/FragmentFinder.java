package com.miretor.wingdriver.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miretor.wingdriver.App;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * Lookups for the main screen: a fragment by tag, and whether a number in international form
 * ("+971...") is a valid phone number.
 */
public final class FragmentFinder {

    private FragmentFinder() {
    }

    public static Fragment find(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public static boolean isValidPhone(String number) {
        PhoneNumberUtil util = App.getPhoneNumberUtil();
        try {
            return util.isValidNumber(util.parse(number, null));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
