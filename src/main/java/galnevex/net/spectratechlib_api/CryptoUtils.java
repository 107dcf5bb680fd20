package galnevex.net.spectratechlib_api;

import java.math.BigDecimal;

/**
 * Amount encoding for terminal requests.
 */
public class CryptoUtils {

    /**
     * Amount text in the terminal's form: minor units as 12 BCD digits in 6 bytes, like EMV tag
     * 9F02. "12.50" gives 00 00 00 00 12 50. Text that is not a non-negative amount with at most
     * two decimals, or that needs more than 12 digits, gives null.
     */
    public static byte[] amountToBytes(String amount) {
        if (amount == null) {
            return null;
        }
        long minorUnits;
        try {
            BigDecimal value = new BigDecimal(amount.trim().replace(",", ""));
            if (value.signum() < 0 || value.scale() > 2) {
                return null;
            }
            minorUnits = value.movePointRight(2).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
        String digits = String.valueOf(minorUnits);
        if (digits.length() > 12) {
            return null;
        }
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        byte[] bcd = new byte[6];
        for (int i = 0; i < 6; i++) {
            bcd[i] = (byte) (((digits.charAt(2 * i) - '0') << 4) | (digits.charAt(2 * i + 1) - '0'));
        }
        return bcd;
    }
}
