package com.miretor.wingdriver.utility;

/**
 * What a camera barcode scan returned (the SCAN_RESULT* extras of the scanner activity).
 */
public class ScanResult {
    private final String contents;
    private final String formatName;
    private final byte[] rawBytes;
    private final Integer orientation;
    private final String errorCorrectionLevel;
    private final String imagePath;

    public ScanResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                      String errorCorrectionLevel, String imagePath) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.imagePath = imagePath;
    }

    public String getContents() {
        return contents;
    }

    public String getValue() {
        return contents;
    }

    public String getBarcode() {
        return contents;
    }

    public String getBarcodeType() {
        return formatName;
    }
}
