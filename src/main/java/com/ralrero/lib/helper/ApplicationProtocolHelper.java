/*
 * Builds and checks packets of a framed application protocol that has two header layouts, ZERO and
 * ONE, told apart by the four terminal-id bytes after the type byte. The header size (8 or 13)
 * plus the two-byte big-endian length just before the data gives the index of the field after the
 * data. That field holds a checksum tag or, in format ONE, a four-byte MAC; the verify methods
 * find it this way, and isValidPacket also requires a 0x03 footer byte. One lazily created
 * instance keeps a static transaction sequence number, which encapsulateBaseData stamps into each
 * new ONE packet and then advances.
 */
package com.ralrero.lib.helper;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ChecksumProvider;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.sp530.constant.ApplicationProtocolEnum;
import com.ralrero.lib.sp530.constant.S3ProtocolConstants;

import java.util.Arrays;
import java.util.List;

/// Helper class

public class ApplicationProtocolHelper {

    /**
     * Creates the instance on the first call and returns that same one afterwards; the constructor
     * starts the sequence number at 1.
     */
    public static ApplicationProtocolHelper getInstance() {
        if(m_inst == null) {
            m_inst = new ApplicationProtocolHelper();
        }
        return m_inst;
    }
    private ApplicationProtocolHelper() {
        initSeqNumber();
    }

    private void initSeqNumber() {
        CURRENT_TRANS_SEQ_NUMBER = 1;
    }

    /**
     * Picks the check from the two bytes right after the data: both zero selects the tag check,
     * anything else selects the MAC check with appKey. Returns false when the length can't be read
     * or fewer than two bytes follow the data. Unlike isValidPacket, it tests neither the packet
     * type nor the footer.
     */
    public boolean verifyPacket(final byte[] bytePacket, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format, final byte[] appKey) {
        boolean result, bIsTag;
        final int idx_data;

        result = false;

        // two zero bytes at the data index mark a tag-authenticated packet
        idx_data = getPacketDataIndex(bytePacket, format);
        if (idx_data < 0 || idx_data + 1 >= bytePacket.length) {
            return false;
        }

        if (bytePacket[idx_data] == (byte) 0x00 && bytePacket[idx_data + 1] == (byte) 0x00) {
            bIsTag = true;
        } else {
            bIsTag = false;
        }

        if(bIsTag) {
            result = verifyTag(bytePacket, format);
        } else {
            result = verifyMac(bytePacket, format, appKey);
        }
        return result;
    }

    public boolean verifyMac(final byte[] bytePacket, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format, final byte[] appKey) {
        boolean result;
        final int idx_data, idx_mac;
        byte[] confounder, tagBytes;
        byte[] tmp_bytes;

        confounder = null;
        result = false;
        idx_data = getPacketDataIndex(bytePacket, format);
        // The confounder below reads bytes 7 through 12, so at least 13 bytes are needed besides
        // the four MAC bytes.
        if (idx_data < 0 || idx_data + 4 > bytePacket.length || bytePacket.length < 13) {
            return false;
        }

        // get MAC
        idx_mac = idx_data;
        final byte[] bytes_mac = new byte[4];
        System.arraycopy(bytePacket, idx_mac, bytes_mac, 0, 4);

        // get confounder
        tagBytes = computeTag(bytePacket, format);
        confounder = new byte[8];
        System.arraycopy(bytePacket, 7, confounder, 0, 6);
        confounder[6] = tagBytes[2];
        confounder[7] = tagBytes[3];

        // encipher the confounder and get the first 4 bytes
        tmp_bytes = null;
        final EncryptionHelper eNcryptor_inst = EncryptionHelper.getInstance();
        try {
            tmp_bytes = eNcryptor_inst.encryptDesEde(appKey, confounder);
        } catch (final Exception ex) {
            LogHelper.logError("ApplicationProtocolHelper", "getPacket 2 exception, ex: "+ex.toString() );
        }

        final byte[] tmp_bytes_4 = new byte[4];
        if(tmp_bytes!=null && tmp_bytes.length>3) {
            System.arraycopy(tmp_bytes, 0, tmp_bytes_4, 0, 4);
        }
        // The MAC matches only when the first four bytes of the enciphered confounder equal the
        // four stored bytes.
        if(Arrays.equals(bytes_mac, tmp_bytes_4)) {
            result = true;
        }
        return result;
    }

    /**
     * Type 2 in the first byte marks a data packet; getPacketType returns -1 for packets shorter
     * than three bytes, so those never qualify.
     */
    public boolean isDataPacket(final byte[] bytePacket) {
        return (2 == getPacketType(bytePacket));
    }

    /**
     * Accepts only data packets whose length is readable, whose checksum field and footer fit in
     * the buffer, whose tag or MAC verifies and whose footer byte is 0x03.
     */
    public boolean isValidPacket(final byte[] bytePacket, final byte[] appKey, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format) {
        boolean result, bIsTag;
        int packetLength;
        final String TAG = "isValidPacket";
        int checksum_length;
        result = false;
        bIsTag = false;

        boolean bIsDataPacketType = isDataPacket(bytePacket);

        if (!bIsDataPacketType) return false;

        packetLength = getPacketLength(bytePacket, format);
        if (packetLength < 0) return false;

        /* checksum start */
        int n_header = 0;
        int n_footer = 0;
        checksum_length = 4;
        // Format ZERO has an 8-byte header, a 2-byte checksum and a 3-byte trailer; format ONE has
        // a 13-byte header, a 4-byte checksum field and a 5-byte trailer. UNKNOWN never reaches
        // this point, because its length reads as -1.
        switch (format) {
            case ZERO:
                n_header = 8;
                n_footer = 3;
                checksum_length = 2;
                break;
            case ONE:
                n_header = 13;
                n_footer = 5;
                break;
            default:
                n_header = 0;
                n_footer = 0;
                break;
        }

        int idxChecksum = getDataIndex(packetLength, format);
        // Requiring a byte past the checksum also keeps the footer index in range, since in both
        // formats the footer is the byte right after the checksum. For length 10, ZERO has its
        // checksum at 18..19 and footer at 20; ONE has its checksum at 23..26 and footer at 27.
        if (idxChecksum+checksum_length >= bytePacket.length) {
            LogHelper.logWarning("ApplicationProtocolHelper",
                    TAG+", idxChecksum+n_checksum("+(checksum_length+idxChecksum)+")>=byteBuffer.length("+bytePacket.length+")");
            return false;
        }

        final byte[] bytes_checksum = new byte[checksum_length];
        int u_idx = 0;
        int u_len = 0;
        for (u_idx = 0, u_len = checksum_length; u_idx < u_len; ++u_idx) {
            bytes_checksum[u_idx] = bytePacket[idxChecksum + u_idx];
        }

        // In format ONE, a zero first checksum byte means the field carries a tag; otherwise the
        // field is a four-byte MAC. Format ZERO always carries a tag.
        if (format == ApplicationProtocolEnum.FORMAT_IDENTIFIER.ONE) {
            if (bytes_checksum[0]==(byte) 0x00) {
                bIsTag = true;
            }
        } else {
            bIsTag = true;
        }

        ChecksumProvider inst = ChecksumProvider.getInstance();
        if (bIsTag) {
            result = verifyTag(bytePacket, format);
        } else {
            result = verifyMac(bytePacket, format, appKey);
        }

        // packet must end with 0x03
        int idx_footer = n_header + packetLength + n_footer - 1;
        if (result && bytePacket[idx_footer] != (byte) 0x03) {
            result = false;
        }

        return result;
    }

    /**
     * Values above 65534 restart at 1, the same wrap incrementSeqNumber applies; zero and negative
     * values are kept as given.
     */
    public void setSeqNumber(final int n) {
        CURRENT_TRANS_SEQ_NUMBER = n;
        if(CURRENT_TRANS_SEQ_NUMBER>65534) {
            CURRENT_TRANS_SEQ_NUMBER = 1;
        }
    }

    /**
     * Sets 0, a value incrementSeqNumber never produces after wrapping, so the next packet carries
     * 0 and the one after it carries 1.
     */
    public void resetSeqNumber() {
        CURRENT_TRANS_SEQ_NUMBER = 0;
    }

    /**
     * Gets the header checksum from ChecksumProvider, passing 1 and idx_data-1 as its range
     * arguments, and returns it as four big-endian bytes; callers compare only bytes 2 and 3, the
     * low sixteen bits.
     */
    public byte[] computeTag(final byte[] byteFullPacket, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format) {
        int idx_data;
        int crc;
        byte[] tag;

        idx_data = getPacketDataIndex(byteFullPacket, format);

        final ChecksumProvider m_inst = ChecksumProvider.getInstance();
        crc = m_inst.computeChecksum(byteFullPacket, 1, idx_data-1);

        tag = intToBytes4(crc);
        return tag;
    }

    /**
     * Returns two big-endian bytes of the low sixteen bits; for example 0x1234 gives {0x12, 0x34}.
     */
    public byte[] toShortBytes(final int cs) {
        byte[] ret=null;
        final DataConvertHelper conv_inst = DataConvertHelper.getInstance();
        ret = conv_inst.toBytes(cs, true);
        return ret;
    }

    /**
     * Most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public byte[] intToBytes4(final int cs) {
        final byte[] ret = new byte[4];
        int i;
        for(i=0;i<ret.length;++i) {
            ret[i] = (byte)((cs>>(8*(ret.length-1-i)))&0xFF);
        }
        return ret;
    }

    /**
     * Big-endian two-byte read through DataConvertHelper; returns -1 for null or for any array not
     * exactly two bytes long, and getPacketLength relies on that -1.
     */
    public int bytesToInt( final byte[] input ) {
        int cs=0;
        final DataConvertHelper conv_inst = DataConvertHelper.getInstance();
        cs = conv_inst.toInt(input, true);
        return cs;
    }

    /**
     * Fills a format-ONE packet: the terminal id set to the ONE tag, the current sequence number
     * in the two flag bytes, a zero error byte and auth code, the big-endian length and a copy of
     * the data. It then advances the sequence number, so each call uses up one number.
     */
    public com.ralrero.lib.protocol.ApPacketOne encapsulateBaseData(final byte[] input) {
        final com.ralrero.lib.protocol.ApPacketOne msg = new com.ralrero.lib.protocol.ApPacketOne();
        int nLen=0;

        // terminal id
        final byte[] byteTerminalIdTag = S3ProtocolConstants.FORMAT_ONE_TAG;
        System.arraycopy(byteTerminalIdTag, 0, msg.terminalId, 0, byteTerminalIdTag.length);

        // sequence id
        final byte[] byteBufferSequence = getSeqNumberBytes();
        msg.flagBytes[0] = byteBufferSequence[0];
        msg.flagBytes[1] = byteBufferSequence[1];

        // error code
        msg.errorByte = 0;

        if(input == null) {
            nLen = 0;
        } else {
            nLen = input.length;
            if( nLen > 65535) {
                LogHelper.logError("ApplicationProtocolHelper", "encapsulateBaseData, length of data is larger than 65535");
            }
        }
        // Only the low sixteen bits are kept, so an over-long input is logged and then cut: 65537
        // bytes gives length 1 and copies only the first byte.
        nLen = (0xFFFF & nLen);

        // length
        msg.encodedLength[0] = (byte)((nLen>>8)&0xFF);
        msg.encodedLength[1] = (byte)(nLen & 0xFF);

        // data
        if(nLen > 0) {
            msg.payload = new byte[nLen];
            System.arraycopy(input, 0, msg.payload, 0, nLen);
        }

        // auth code
        msg.authCode[0] = 0;
        msg.authCode[1] = 0;

        incrementSeqNumber();
        return msg;
    }

    public byte[] getSeqNumberBytes() {
        return seqToBytes(CURRENT_TRANS_SEQ_NUMBER);
    }

    public int getSeqNumber() {
        return CURRENT_TRANS_SEQ_NUMBER;
    }

    /**
     * Big-endian read of the first two bytes, so {0x01, 0x02} gives 258; the array must hold at
     * least two bytes.
     */
    public int bytesToShort( final byte[] input ) {
        int cs=0;
        cs = ((input[0]&0xFF)<<8) | (input[1]&0xFF);
        return cs;
    }

    /**
     * A null list gives UNKNOWN; otherwise the list is unboxed to an array and identifyFormat
     * decides.
     */
    public ApplicationProtocolEnum.FORMAT_IDENTIFIER getFormatIdentifier(final List<Byte> byteList) {
        ApplicationProtocolEnum.FORMAT_IDENTIFIER ret;
        ret = ApplicationProtocolEnum.FORMAT_IDENTIFIER.UNKNOWN;
        if(byteList==null) {
            return ret;
        }
        final byte[] byteBuf = Bytes.toArray(byteList);
        ret = identifyFormat(byteBuf);

        return ret;
    }
    /**
     * Compares bytes 1..4, the terminal id after the type byte, with the two format tags; any
     * other value, or fewer than five bytes, gives UNKNOWN.
     */
    public ApplicationProtocolEnum.FORMAT_IDENTIFIER identifyFormat(final byte[] bytePacket) {
        ApplicationProtocolEnum.FORMAT_IDENTIFIER ret;
        int i;
        ret = ApplicationProtocolEnum.FORMAT_IDENTIFIER.UNKNOWN;

        if(bytePacket == null || bytePacket.length < 5) {
            return ret;
        }

        byte[] terminalIdBuffer = new byte[4];
        for( i = 0; i < terminalIdBuffer.length; i++ ) {
            terminalIdBuffer[i] = bytePacket[i + 1];
        }

        if(Arrays.equals(terminalIdBuffer, S3ProtocolConstants.FORMAT_ZERO_TAG)) {
            ret = ApplicationProtocolEnum.FORMAT_IDENTIFIER.ZERO;
        } else if(Arrays.equals(terminalIdBuffer , S3ProtocolConstants.FORMAT_ONE_TAG)) {
            ret = ApplicationProtocolEnum.FORMAT_IDENTIFIER.ONE;
        }

        return ret;
    }

    /**
     * Header size plus the length field; -1 when the format is UNKNOWN or the length can't be
     * read.
     */
    public int getPacketDataIndex( final byte[] packet, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format ) {
        int pl=0;
        int idx=0;

        pl = getPacketLength(packet, format);

        idx = getDataIndex(pl, format);

        return idx;
    }

    /**
     * Format ONE with length 20 gives 13 + 20 = 33.
     */
    public int getDataIndex(final int packetLength, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format) {
        int idx=0;

        if(packetLength<0) {
            return -1;
        }

        switch( format ) {
            case ZERO:
                idx = 8;
                break;
            case ONE:
                idx = 13;
                break;
            default:
                idx = -1;
        }

        if(idx<0) {
            return -1;
        }

        idx += packetLength;
        return idx;
    }

    /**
     * The length is the last two header bytes: bytes 6 and 7 in ZERO, 11 and 12 in ONE. Returns
     * null for UNKNOWN or for a packet shorter than its header.
     */
    public byte[] getLengthBytes(final byte[] packet, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format) {
        int offset = -1;
        switch(format) {
            case ZERO:
                offset = 8;
                break;
            case ONE:
                offset = 13;
                break;
            case UNKNOWN:
                offset = -1;
                break;
        }

        if(offset<2) {
            return null;
        }

        if(packet==null || packet.length<offset) {
            return null;
        }

        final byte[] ret = new byte[2];
        ret[0] = packet[offset-2];
        ret[1] = packet[offset-1];
        return ret;
    }

    /**
     * Returns the first byte read unsigned, 0..255; -1 for null or fewer than three bytes.
     */
    public int getPacketType(final byte[] packet) {
        int ret=-1;
        if(packet==null || packet.length<3) {
            return ret;
        }

        ret = packet[0]&0xFF;
        return ret;
    }

    /**
     * Yields -1 whenever getLengthBytes returns null, because bytesToInt maps null to -1.
     */
    public int getPacketLength(final byte[] packet, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format) {
        int packetLength=-1;
        byte[] byteBuffer;

        byteBuffer = getLengthBytes(packet, format);
        packetLength = bytesToInt(byteBuffer);

        return packetLength;
    }

    public int getSeqNumberFromList(final List<Byte> list) {
        if(list==null) { return -1; }
        final byte[] bytePacket = Bytes.toArray(list);
        return getSeqNumberFromBytes(bytePacket);
    }
    /**
     * Only format ONE carries a sequence number, big-endian at bytes 7 and 8; ZERO, UNKNOWN, or a
     * ONE packet shorter than nine bytes gives -1.
     */
    public int getSeqNumberFromBytes(final byte[] input) {
        int seqNum = -1;
        final byte[] bufferSeqNumber = new byte[2];

        final ApplicationProtocolEnum.FORMAT_IDENTIFIER formatIdentifier = identifyFormat(input);
        switch (formatIdentifier) {
            case ZERO:
                seqNum = -1;
                break;
            case ONE:
                if (input.length < 9) {
                    break;
                }
                bufferSeqNumber[0] = input[7];
                bufferSeqNumber[1] = input[8];
                seqNum = bytes2ToInt(bufferSeqNumber);
                break;
            case UNKNOWN:
                break;
        }
        return seqNum;
    }

    public int bytes2ToInt( final byte[] input ) {
        int cs=0;
        cs = ((input[0]&0xFF)<<8) | (input[1]&0xFF);
        return cs;
    }

    public byte[] seqToBytes( final int cs) {
        return new byte[]{ (byte)((cs>>8) & 0xFF), (byte)(cs & 0xFF) };
    }

    /**
     * Counts 1..65534 and wraps from 65534 back to 1, so 65535 is never reached this way.
     */
    public void incrementSeqNumber() {
        CURRENT_TRANS_SEQ_NUMBER++;
        if (CURRENT_TRANS_SEQ_NUMBER > 65534) {
            CURRENT_TRANS_SEQ_NUMBER = 0x01;
        }
    }

    public boolean verifyTagList(final List<Byte> packet, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format) {
        return verifyTag(Bytes.toArray(packet), format);
    }
    /**
     * Reads the stored two-byte tag at the data index, two bytes further in for format ONE, and
     * compares it with the low two bytes of computeTag. At least one byte must follow the tag.
     */
    public boolean verifyTag( final byte[] bytePacket, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format)
    {
        final int idx_data = getPacketDataIndex( bytePacket, format );
        final byte[] tagBytes = new byte[2];
        int idx_tag =0;

        if(format == ApplicationProtocolEnum.FORMAT_IDENTIFIER.ONE) {
            idx_tag = 2;
        }

        if (idx_data < 0 || idx_data + idx_tag + 1 >= bytePacket.length) {
            return false;
        }
        final byte[] tag = computeTag( bytePacket, format );

        tagBytes[0] = bytePacket[idx_data+idx_tag];
        tagBytes[1] = bytePacket[idx_data+idx_tag+1];

        return tagBytes[0] != tag[2] || tagBytes[1] != tag[3] ?
                false:
                true;
    }

    public boolean verifyPacketList(final List<Byte> list, final ApplicationProtocolEnum.FORMAT_IDENTIFIER format, final byte[] appKey) {
        return verifyPacket(Bytes.toArray(list), format, appKey);
    }

    private static final String m_className = "ApplicationProtocolHelper";
    private static ApplicationProtocolHelper m_inst = null;
    /**
     * Static and boxed, so every caller shares one counter; set to 1 when the instance is created.
     */
    private static Integer CURRENT_TRANS_SEQ_NUMBER;
}
