package com.galvevik.mpossdk.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.api.TransactionType;
import com.galvevik.mpossdk.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/**
 * A SALE is framed by AmountCommand (TransactionCommand picks it for SALE): STX, spare '0',
 * command '5', three-digit length, body, LRC 00, ETX, EOT '2'.
 */
public class AmountCommandTest {

    @Test
    public void saleFrameCarriesTheAmountAsTwelveDigits() {
        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.SALE);
        request.setTransactionAmount("12.50");
        request.setPrintFlag("01");

        byte[] frame = HexUtil.hexToBytes(new AmountCommand(request).encode());

        // Body: STX and two spaces, the amount without '.' padded to 12 digits, print-flag tag 0x27 + 0x01.
        String digits = "000000001250";
        int bodyLength = 3 + digits.length() + 2;
        assertEquals(0x02, frame[0]);
        assertEquals(0x30, frame[1]);
        assertEquals(0x35, frame[2]);
        // No additional data: length = body + 1.
        assertEquals(String.format(Locale.US, "%03d", bodyLength + 1), new String(frame, 3, 3, StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[]{0x02, 0x20, 0x20}, Arrays.copyOfRange(frame, 6, 9));
        assertEquals(digits, new String(frame, 9, 12, StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[]{0x27, 0x01}, Arrays.copyOfRange(frame, 21, 23));
        assertArrayEquals(new byte[]{0x00, 0x03, 0x32}, Arrays.copyOfRange(frame, 6 + bodyLength, frame.length));
    }
}
