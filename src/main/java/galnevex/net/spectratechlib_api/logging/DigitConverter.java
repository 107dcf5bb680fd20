package galnevex.net.spectratechlib_api.logging;

import android.content.Context;
import android.util.Log;

/**
 * The type Digit converter.
 */
public class DigitConverter {
    /**
     * The constant ARABIC_LANGUAGE_CODE.
     */
    public static String ARABIC_LANGUAGE_CODE = "ar";
    private Context context;

    /**
     * Instantiates a new Digit converter.
     *
     * @param context the context
     */
    public DigitConverter(Context context){
        this.context = context;
    }

    /**
     * Replace arabic digits with western.
     *
     * @param arabicDigitStr the arabic digit str
     * @return the string
     */
    public String toWesternDigits(String arabicDigitStr){
        // Throws NullPointerException on null input.
        char[] arabicDigits = arabicDigitStr.toCharArray();
        // Check if current language is Arabic
        if(PreferenceStore.getLanguage().equals(ARABIC_LANGUAGE_CODE)) {
            char[] westernDigits = new char[arabicDigits.length];

            // Convert Arabic to English digits
            for (int i = 0; i < arabicDigitStr.length(); i++) {
                char achar = arabicDigitStr.charAt(i);
                // Maps Arabic-Indic U+0660..0669 and Extended U+06F0..06F9 onto '0'..'9'. For
                // example, U+0663 minus (0x0660 - 0x30) gives 0x33, '3'. Other characters are
                // copied unchanged.
                if (achar >= 0x0660 && achar <= 0x0669) {
                    achar -= 0x0660 - '0';
                }
                else if (achar >= 0x06f0 && achar <= 0x06F9) {
                    achar -= 0x06f0 - '0';
                }
                westernDigits[i] = achar;
            }
            Log.e("LoginActivity", "App Version: "+new String(westernDigits));
            return new String(westernDigits);
        }else{
            // Other languages get the input back as-is, even when it holds Arabic-Indic digits.
            return arabicDigitStr;
        }
    }
}
