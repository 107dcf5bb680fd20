/*
 * Stand-in for the card terminal that com.galvevik.mpossdk drives, and for the receipt web service
 * (SaveTransaction) the SDK uploads digital receipts to: NOT the real device or service, which cannot be
 * had. A loopback TCP server that the SDK reaches in its WIFI connection mode (ConnectionSettings: type
 * WIFI, 127.0.0.1, port()), and a loopback HTTP server whose URL is the receipt_url setting.
 * It reads the ECR frames that command/* build (STX, '0', command, three length digits, body, [08 data],
 * 00, ETX, '2'; the compact 'U' frame has no length) and answers each in the form the SDK's handlers parse:
 * an XML document (madaTransactionResult, madaReconciliationResult, Retailer, AppSettings, Applications,
 * CardSchemes, Connection, DeviceSpecificFlages, PublicKeys), an ACK byte, "12024" + TID + MID, or the
 * failure marker "AAAAAA". Each answer is computed from the request and the terminal's state: the amount
 * and transaction type of the frame, approval or decline as the run chooses, a STAN and an RRN it counts,
 * its terminal and merchant ids, the batch of approved transactions since the last reconciliation.
 * Replies are ASCII and go out in one write, as the SDK's socket reader needs. Uses only the JDK.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubTerminal {
    /** The address runs put into ConnectionSettings (the SDK keeps its socket while the address and port stay the same). */
    public static final String HOST = "127.0.0.1";
    /** Card schemes the terminal accepts: id, English name, AID, PAN prefix. */
    private static final String[][] SCHEMES = {
            {"P1", "mada", "A0000002281010", "588845"}, {"VC", "Visa", "A0000000031010", "4"}, {"MC", "MasterCard", "A0000000041010", "5"}};
    private static final byte ACK = 0x06, NAK = 0x15;

    /** One transaction the terminal made. */
    private static final class Txn {
        final String row, scheme, rrn, xml; final long minor;
        Txn(String row, String scheme, String rrn, long minor, String xml) {
            this.row = row; this.scheme = scheme; this.rrn = rrn; this.minor = minor; this.xml = xml;
        }
    }

    private final String terminalId, merchantId, retailerName;
    private final ServerSocket server;
    private final HttpServer receiptService;
    private final SecureRandom random = new SecureRandom();
    private final List<byte[]> frames = new ArrayList<>();
    private final List<String> receipts = new ArrayList<>();
    private final List<Txn> made = new ArrayList<>(), batch = new ArrayList<>();
    private boolean approving = true;
    /** The card the customer presents; its prefix picks the scheme. */
    private final String card = "5888450000001234";
    private String language = "ENGLISH", lastReconciliation;
    private int stan;

    private StubTerminal(String terminalId, String merchantId, String retailerName) throws IOException {
        this.terminalId = terminalId; this.merchantId = merchantId; this.retailerName = retailerName;
        server = new ServerSocket(0, 8, InetAddress.getByName(HOST));
        Thread accept = new Thread(this::acceptLoop, "stub-terminal");
        accept.setDaemon(true);
        accept.start();
        receiptService = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        receiptService.createContext("/TrpWebservice.asmx/SaveTransaction", this::saveTransaction);
        receiptService.start();
    }

    // ---- public API for runs and tests
    /** A terminal with its 8-character terminal id and 15-character merchant id, listening on a free loopback port. */
    public static StubTerminal start(String terminalId, String merchantId, String retailerName) throws IOException {
        return new StubTerminal(terminalId, merchantId, retailerName);
    }
    public int port() { return server.getLocalPort(); }
    /** The receipt web service's SaveTransaction URL (the receipt_url setting). */
    public String receiptUrl() { return "http://" + HOST + ":" + receiptService.getAddress().getPort() + "/TrpWebservice.asmx/SaveTransaction"; }
    /** true: the card holder's bank approves every transaction from now on; false: it declines them. */
    public synchronized void setApproving(boolean approving) { this.approving = approving; }
    /** Every frame received, as sent. */
    public synchronized List<byte[]> frames() { return new ArrayList<>(frames); }
    /** The transaction result documents the terminal sent, oldest first. */
    public synchronized List<String> results() { List<String> l = new ArrayList<>(); for (Txn t : made) l.add(t.xml); return l; }
    /** The receipt documents the receipt service accepted. */
    public synchronized List<String> receipts() { return new ArrayList<>(receipts); }
    public void stop() throws IOException { server.close(); receiptService.stop(0); }

    // ---- the terminal
    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "stub-terminal-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            byte[] frame;
            while ((frame = readFrame(in)) != null) {
                byte[] reply;
                synchronized (this) { frames.add(frame); reply = answer(frame); }
                out.write(reply);
                out.flush();
            }
        } catch (IOException ignored) {
            // the SDK went away
        }
    }

    /** One frame: STX '0' CMD, then for 'U' up to ETX EOT; else LEN, LEN+2 bytes, one more when they do not end in ETX EOT. */
    private static byte[] readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        int b;
        do { if ((b = in.read()) < 0) return null; } while (b != 0x02);
        f.write(b); f.write(next(in));
        int cmd = next(in);
        f.write(cmd);
        if (cmd == 'U') {
            for (int prev = -1; prev != 0x03 || b != 0x32; ) { prev = b; b = next(in); f.write(b); }
            return f.toByteArray();
        }
        byte[] len = in.readNBytes(3);
        f.write(len);
        byte[] rest = in.readNBytes(Integer.parseInt(new String(len, StandardCharsets.US_ASCII)) + 2);
        f.write(rest);
        if (rest.length < 2 || rest[rest.length - 2] != 0x03 || rest[rest.length - 1] != 0x32) f.write(next(in));
        return f.toByteArray();
    }

    private static int next(InputStream in) throws IOException { int b = in.read(); if (b < 0) throw new EOFException(); return b; }

    /** The answer to one frame; body = the bytes after the length digits up to the LRC. */
    private byte[] answer(byte[] f) {
        int cmd = f[2];
        byte[] body = cmd == 'U' ? new byte[0] : Arrays.copyOfRange(f, 6, Math.max(6, f.length - 3));
        switch (cmd) {
            case '5': return ascii(transaction("PURCHASE", "TOTAL DB", amount(body, 0)));
            case 'X': return ascii(transaction("PURCHASE WITH NAQD", "TOTAL DB", amount(body, 0) + amount(body, 12)));
            case 'G': return ascii(transaction("CASH ADVANCE", "C/ADV", amount(body, 0)));
            case 'V': return ascii(transaction("PRE-AUTHORISATION", "AUTH", amount(body, 0)));
            case 'T': return ascii(transaction("PURCHASE ADVICE", "TOTAL DB", amount(body, 0)));
            case 'K': return ascii(transaction("REFUND", "TOTAL CR", amount(body, 0)));
            case 'D': return ascii(reversal());
            case 'U': return ascii(made.isEmpty() ? "AAAAAA" : made.get(made.size() - 1).xml);
            case 'A': return ascii(reconcile());
            case 'W': return ascii(lastReconciliation == null ? "AAAAAA" : lastReconciliation);
            case 'N': return ascii(retailer());
            case 'O': return ascii(applications());
            case 'S': return ascii(appSettings());
            case 'L': return ascii(cardSchemes());
            case 'M': return ascii(connection());
            case 'R': return ascii(deviceFlags());
            case 'P': return ascii(publicKeys());
            case '2': return ascii("12024" + terminalId + merchantId);
            case '1': case 'E': case 'F': return new byte[]{ACK};
            case 'Y':
                if (body.length != 1 || (body[0] != '0' && body[0] != '1')) return new byte[]{NAK};
                language = body[0] == '0' ? "ENGLISH" : "ARABIC";
                return new byte[]{ACK};
            default: return new byte[]{NAK};
        }
    }

    /** The 12 amount digits (minor units) at offset off after the body's STX and two spaces. */
    private static long amount(byte[] body, int off) {
        if (body.length < 3 + off + 12) return 0;
        return Long.parseLong(new String(body, 3 + off, 12, StandardCharsets.US_ASCII));
    }

    private String transaction(String type, String row, long minor) {
        String[] scheme = scheme(card);
        boolean approved = approving && minor > 0 && scheme != null;
        String rrn = nextRrn();
        String label = scheme == null ? "UNKNOWN" : scheme[1];
        String xml = result(type, label, scheme == null ? "" : scheme[2], rrn, minor, approved);
        Txn t = new Txn(row, label, rrn, minor, xml);
        made.add(t);
        if (approved) batch.add(t);
        return xml;
    }

    /** VOID: reverses the last approved transaction of the batch. */
    private String reversal() {
        Txn last = batch.isEmpty() ? null : batch.remove(batch.size() - 1);
        String rrn = nextRrn();
        String xml = result("REVERSAL", last == null ? "UNKNOWN" : last.scheme, "", rrn, last == null ? 0 : last.minor, last != null);
        made.add(new Txn(null, last == null ? "UNKNOWN" : last.scheme, rrn, last == null ? 0 : last.minor, xml));
        return xml;
    }

    private String result(String type, String scheme, String aid, String rrn, long minor, boolean approved) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("ddMMyyyyHHmmss"));
        String masked = card.substring(0, 6) + "******" + card.substring(card.length() - 4);
        return "<?xml version=\"1.0\" encoding=\"windows-1256\" standalone=\"no\" ?><madaTransactionResult>" + retailerElement()
                + "<Performance StartDateTime=\"" + now + "\" EndDateTime=\"" + now + "\" />" + ids()
                + "<RRN>" + rrn + "</RRN><CardScheme ID=\"" + schemeId(scheme) + "\" Arabic=\"\" English=\"" + scheme + "\" />"
                + "<PAN>" + masked + "</PAN><TransactionType Arabic=\"\" English=\"" + type + "\" />"
                + "<Amounts ArabicCurrency=\"\" EnglishCurrency=\"SAR\"><Amount ArabicName=\"\" EnglishName=\"" + type + " AMOUNT\">" + money(minor) + "</Amount></Amounts>"
                + "<Result Arabic=\"\" English=\"" + (approved ? "APPROVED" : "DECLINED") + "\" />"
                + "<ApprovalCode Arabic=\"\" English=\"APPROVAL CODE\">" + (approved ? String.format("%06d", random.nextInt(1_000_000)) : "") + "</ApprovalCode>"
                + "<EMV_Tags><ResponseCode>" + (approved ? "000" : "100") + "</ResponseCode><AID>" + aid + "</AID></EMV_Tags></madaTransactionResult>";
    }

    /** Totals of the batch per scheme and row, then a new batch. */
    private String reconcile() {
        Map<String, Map<String, long[]>> totals = new LinkedHashMap<>();
        for (Txn t : batch) totals.computeIfAbsent(t.scheme, k -> new LinkedHashMap<>()).computeIfAbsent(t.row, k -> new long[2]);
        for (Txn t : batch) { long[] c = totals.get(t.scheme).get(t.row); c[0]++; c[1] += t.minor; }
        StringBuilder schemes = new StringBuilder();
        for (Map.Entry<String, Map<String, long[]>> s : totals.entrySet()) {
            schemes.append("<CardScheme CardSchemeEng=\"").append(s.getKey()).append("\" CardSchemeArb=\"\"><CardSchemeTotals>")
                    .append("<Totals EnglishName=\"POS TERMINAL\" ArabicName=\"\">");
            for (Map.Entry<String, long[]> r : s.getValue().entrySet())
                schemes.append("<Total TxnTypeEng=\"").append(r.getKey()).append("\" TxnTypeArb=\"\" Count=\"").append(String.format("%02d", r.getValue()[0]))
                        .append("\" TotalAmount=\"").append(money(r.getValue()[1])).append("\" />");
            schemes.append("</Totals></CardSchemeTotals></CardScheme>");
        }
        nextRrn();
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("ddMMyyyyHHmmss"));
        lastReconciliation = "<?xml version=\"1.0\" encoding=\"windows-1256\" standalone=\"no\" ?><madaReconciliationResult>" + retailerElement()
                + "<Performance StartDateTime=\"" + now + "\" EndDateTime=\"" + now + "\" />" + ids()
                + "<TransactionType Arabic=\"\" English=\"RECONCILIATION\"/><Result Status=\"RECONCILIATION COMPLETED IN BALANCE\"></Result>"
                + "<CardSchemes>" + schemes + "</CardSchemes></madaReconciliationResult>";
        batch.clear();
        return lastReconciliation;
    }

    private String retailer() {
        return "<?xml version=\"1.0\" encoding=\"windows-1256\" standalone=\"no\" ?><Retailer><RetailerData RetailerNameEng=\"" + retailerName
                + "\" RetailerNumber=\"" + merchantId.trim() + "\" DownloadPhone=\"\" TERMINALSERIALNO=\"" + serial() + "\" CurrencyCode=\"682\""
                + " CountryCode=\"682\" CurrencyExponent=\"02\" CurrencySymbolEng=\"SAR\" CurrencySymbolArb=\"\" RETAILERLANGUAGE=\"" + language + "\" />"
                + "<ACQUIRERData NEXTDOWNLOADTIME=\"\" NEXTRECONTIME=\"2300\" TERMINALID=\"" + terminalId + "\" ACCEPTORID=\"" + merchantId + "\" /></Retailer>";
    }

    private String applications() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" standalone=\"no\" ?><Applications>");
        for (String[] s : SCHEMES) x.append("<Application AID=\"").append(s[2]).append("\" AIDVersion=\"0002\" AIDFullMatch=\"0\" AIDLabel=\"").append(s[1]).append("\"/>");
        return x.append("</Applications>").toString();
    }

    private String appSettings() {
        return "<?xml version=\"1.0\" standalone=\"no\" ?><AppSettings><Version>1.000</Version><TerminalID>" + terminalId + "</TerminalID>"
                + "<SerialNumber>" + serial() + "</SerialNumber><KeysVersion Host=\"STUB\" SSL=\"DISABLED\"/><Integration Type=\"ECR\" />"
                + "<LOCAL IP=\"" + HOST + "\" SubnetMask=\"255.0.0.0\" GetWay=\"" + HOST + "\" DNS=\"" + HOST + "\" />"
                + "<Destination IP=\"" + HOST + "\" Port=\"" + port() + "\" NII=\"0000\" TerminalType=\"09\"/>"
                + "<Configuration AutoRecon=\"0\" InstantRecon=\"0\" InstantAdvice=\"0\" GUI=\"0\"/></AppSettings>";
    }

    private String cardSchemes() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" standalone=\"no\" ?><CardSchemes>");
        for (String[] s : SCHEMES) x.append("<CardScheme Scheme_ID=\"").append(s[0]).append("\" SchemeNameEng=\"").append(s[1]).append("\" Term=\"")
                .append(terminalId).append("\" Merch=\"").append(merchantId.trim()).append("\" MCC=\"5411\" Prefix=\"").append(s[3]).append("\"/>");
        return x.append("</CardSchemes>").toString();
    }

    private String connection() {
        return "<?xml version=\"1.0\" standalone=\"no\" ?><Connection><ConnectionData PRIORITY=\"PRIMARY\" ConnectionType=\"TCP/IP\" IPAddress=\""
                + HOST + "\" TCPPort=\"" + port() + "\" RETRIES=\"3\" TIMEOUT=\"30\" /></Connection>";
    }

    private String deviceFlags() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" standalone=\"no\" ?><DeviceSpecificFlages><ContactlessParam>");
        for (String[] s : SCHEMES) x.append("<CARDSCHEME ID=\"").append(s[0]).append("\" TranCtlsLimit=\"999.99\" CVMCtlsReqLimit=\"300.00\" CtlsFloorLimit=\"0.00\" />");
        return x.append("</ContactlessParam><MAXSAFDepth>10</MAXSAFDepth><MAXSAFAmount>5000.00</MAXSAFAmount><IdleTime>60</IdleTime></DeviceSpecificFlages>").toString();
    }

    /** One CA key per scheme; the checksum is SHA-1 over RID, index, key and exponent, as EMV defines it. */
    private String publicKeys() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" standalone=\"no\" ?><PublicKeys>");
        for (int i = 0; i < SCHEMES.length; i++) {
            String rid = SCHEMES[i][2].substring(0, 10), index = String.format("%02X", 0x90 + i), key = hex(sha("SHA-256", rid + index)) + hex(sha("SHA-256", index + rid));
            x.append("<PublicKey Key=\"").append(key).append("\" PublicKeyLength=\"").append(key.length() * 4).append("\" RID=\"").append(rid)
                    .append("\" KeyIndex=\"").append(index).append("\" PublicKeyExponent=\"03\" PublicKeyExpiryDate=\"291231\" PublicKeyChecksum=\"")
                    .append(hex(sha("SHA-1", rid + index + key + "03"))).append("\"/>");
        }
        return x.append("</PublicKeys>").toString();
    }

    private String retailerElement() {
        return "<Retailer RetailerNameEng=\"" + retailerName + "\" RetailerNameArb=\"\" address_eng_1=\"\" address_eng_2=\"\" address_arb_1=\"\" address_arb_2=\"\" download_phone=\"\" />";
    }

    private String ids() {
        return "<BankId>STUB</BankId><MerchantID>" + merchantId + "</MerchantID><TerminalID>" + terminalId + "</TerminalID><MCC>5411</MCC>"
                + "<STAN>" + String.format("%06d", stan) + "</STAN><Version>1.000</Version>";
    }

    /** Counts the STAN; the RRN is the year's last digit, the day of the year, the hour and the STAN. */
    private String nextRrn() {
        stan = stan % 999_999 + 1;
        LocalDateTime now = LocalDateTime.now();
        return String.format("%d%03d%02d%06d", now.getYear() % 10, now.getDayOfYear(), now.getHour(), stan);
    }

    private static String[] scheme(String pan) {
        for (String[] s : SCHEMES) if (pan.startsWith(s[3])) return s;
        return null;
    }

    private static String schemeId(String name) {
        for (String[] s : SCHEMES) if (s[1].equals(name)) return s[0];
        return "";
    }

    private String serial() { return terminalId.substring(Math.max(0, terminalId.length() - 8)); }
    private static String money(long minor) { return String.format(Locale.US, "%d.%02d", minor / 100, minor % 100); }
    private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

    private static byte[] sha(String algorithm, String text) {
        try { return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.US_ASCII)); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String hex(byte[] bytes) {
        StringBuilder x = new StringBuilder();
        for (byte b : bytes) x.append(String.format("%02X", b));
        return x.toString();
    }

    // ---- the receipt web service
    /** POST XmlTransaction=<windows-1256 URL-encoded result>: true when it is a result this terminal made, with its RRN and terminal id. */
    private void saveTransaction(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII), xml = null;
        for (String kv : form.split("&")) if (kv.startsWith("XmlTransaction=")) xml = URLDecoder.decode(kv.substring(15), Charset.forName("windows-1256"));
        boolean saved = false;
        if ("POST".equals(ex.getRequestMethod()) && xml != null) {
            Matcher rrn = Pattern.compile("<RRN>([^<]*)</RRN>").matcher(xml), tid = Pattern.compile("<TerminalID>([^<]*)</TerminalID>").matcher(xml);
            synchronized (this) {
                if (rrn.find() && tid.find() && tid.group(1).equals(terminalId))
                    for (Txn t : made) if (t.rrn.equals(rrn.group(1))) { saved = true; receipts.add(xml); break; }
            }
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<boolean xmlns=\"http://tempuri.org/\">" + saved + "</boolean>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
