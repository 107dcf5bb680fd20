/*
 * Maps numeric result codes to fixed descriptions of how a card transaction ended. getStatus turns
 * a code given as text into its constant, and toString renders a constant as its code and
 * description.
 */
package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

@Keep
public enum TerminalStatus {
    STATUS_0(0, "Completed – transaction approved, account debited."),
    STATUS_1(1, "Completed – transaction declined for different reasons (including invalid PIN), account not debited."),
    STATUS_2(2, "Completed – transaction rejected, account not debited."),
    STATUS_11(11, "Cancelled by user, account not debited."),
    STATUS_12(12, "Void due to communication failure or some other reason, account not debited."),
    STATUS_13(13, "Card Not Supported"),
    STATUS_14(14, "Transaction Not allowed"),
    STATUS_15(15, "Expired Card"),
    STATUS_16(16, "No Dial Tone (Phone line disconnected)"),
    STATUS_17(17, "Card is not accepted."),
    STATUS_18(18, "Invalid MAC"),
    STATUS_86(86, "Invalid card."),
    STATUS_88(88, "PIN timeout."),
    STATUS_89(89, "Service is not accepted."),
    STATUS_90(90, "Card removed after PIN entry."),
    STATUS_91(91, "Card removed Before PIN entry"),
    STATUS_92(92, "Card removed after sending request (ARQC check failed)."),
    STATUS_93(93, "Card Timeout."),
    STATUS_94(94, "Invalid PIN."),
    STATUS_95(95, "Invalid Amount."),
    STATUS_96(96, "Invalid Card (Blocked Card)"),
    STATUS_97(97, "EMV Application is Blocked"),
    STATUS_98(98, "Transaction declined by Card"),
    STATUS_99(99, "EMV Card not Detected by POS (Card not inserted into POS)");

    private final int code;
    private final String description;

    TerminalStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns null for a null or empty code and for a number with no matching constant; for
     * example "94" yields STATUS_94, while "3" yields null.
     */
    public static TerminalStatus getStatus(String code) {
        if (code == null) {
            return null;
        }
        if (code.length() > 0) {
            for (TerminalStatus t : values()) {
                // The text is parsed once for each constant compared; text that is not a decimal
                // integer, such as "A1" or " 94", makes Integer.parseInt throw
                // NumberFormatException out of this method.
                if (t.getCode() == Integer.parseInt(code)) {
                    return t;
                }
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Produces text such as "88: PIN timeout." from the code and the description.
        return code + ": " + description;
    }
}
