// Stand-in for the Zebra EMDK (com.symbol.emdk), which no registry serves: not the real library.
// It models a device without a Zebra scanner: the manager opens, its barcode feature lists no
// scanner device, so the app falls back to the camera and typed/wedge input.
package com.symbol.emdk.barcode;

public class ScannerConfig {

    public static class Decoder {
        public boolean enabled;
    }

    public static class DecoderParams {
        public final Decoder ean8 = new Decoder();
        public final Decoder ean13 = new Decoder();
        public final Decoder code39 = new Decoder();
        public final Decoder code128 = new Decoder();
    }

    public final DecoderParams decoderParams = new DecoderParams();
}
