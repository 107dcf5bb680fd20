/*
 * Converts XML strings into the SDK's EMV, terminal, card scheme, connection, key, retailer and
 * transaction objects, or into a flat string map. Each public parse method encodes its input to
 * bytes, opens its own namespace-aware XmlPullParser on them, walks the events with next() until
 * END_DOCUMENT, and maps matched element and attribute names onto setters of a result object it
 * created at the start. Values come either from attributes read at a START_TAG, or from element
 * text that a TEXT event stores in the shared text field and the matching END_TAG then applies.
 * XmlPullParserException and IOException are caught and printed inside each method, which then
 * returns what it had built, so a bad document yields an empty or partly filled result rather than
 * an exception.
 */
package com.galvevik.mpossdk.parser;

import android.util.Log;

import com.galvevik.mpossdk.api.FlagHolder;
import com.galvevik.mpossdk.api.ItemHolder;
import com.galvevik.mpossdk.api.Placeholder;
import com.galvevik.mpossdk.api.RetailerInfo;
import com.galvevik.mpossdk.api.TotalItem;
import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.api.TransactionResult;
import com.galvevik.mpossdk.api.TransactionType;
import com.galvevik.mpossdk.api.emvparams.EmvParams;
import com.galvevik.mpossdk.api.cardscheme.CardSchemeConfig;
import com.galvevik.mpossdk.api.comms.CommConfig;
import com.galvevik.mpossdk.api.contactless.ContactlessLimits;
import com.galvevik.mpossdk.api.contactless.TerminalLimits;
import com.galvevik.mpossdk.api.capublickeys.CaPublicKey;
import com.galvevik.mpossdk.api.retailerconfig.TerminalInfo;
import com.galvevik.mpossdk.api.retailerconfig.RetailerConfig;
import com.galvevik.mpossdk.api.retailerconfig.ConfigBundle;
import com.galvevik.mpossdk.api.terminalconfig.AppConfiguration;
import com.galvevik.mpossdk.api.terminalconfig.IntegrationConfig;
import com.galvevik.mpossdk.api.terminalconfig.NetworkConfig;
import com.galvevik.mpossdk.api.terminalconfig.HostSslConfig;
import com.galvevik.mpossdk.api.terminalconfig.TerminalConfig;
import com.galvevik.mpossdk.pojos.EmptyPojo;
import com.galvevik.mpossdk.pojos.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each parse method makes its own parser and result, so the methods can be called in any order and
 * more than once on one instance. Among the fields, only text is written by the parse methods, and
 * that write is the only state one call leaves behind for the next.
 */
public class ConfigParser {

    private List<EmptyPojo> transactionHistoryDataList = new ArrayList<>();

    private EmptyPojo transactionHistoryDataPojoObject;

    /**
     * Character data of the most recent TEXT event, read at an END_TAG to fill text-valued
     * elements. parseTerminalSettings, parseContactlessParams, parseTransactionResult and
     * parseTransactionRequest reset it to the empty string at every start tag, so an element with
     * no text reports "". The map methods and parseRetailerData do not reset it, so there it can
     * still hold text from an earlier element, or from an earlier call on this instance.
     */
    private String text;

    public ConfigParser() {
        new Response();
    }

    /**
     * Builds one EmvParams per Application element from that element's attributes, in document
     * order. Attribute names are matched exactly and case-sensitively. Unknown attributes are
     * skipped, and absent ones leave the field as the EmvParams constructor set it. For
     * <Application AID="X1" AIDLabel="Debit"/> the list gets one entry whose AID is X1 and whose
     * label is Debit, and this method sets nothing else on it. Element text and nesting are not
     * consulted, so an Application element at any depth counts.
     */
    public List<EmvParams> parseAids(String data) {
        List<EmvParams> transactionList = new ArrayList<>();
        try {
            // A fresh factory and parser are made on every call. With namespace awareness on,
            // getName returns the local name without any prefix, so the string comparisons below
            // see, for example, Application rather than a prefixed form.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // The string is encoded to windows-1256 bytes, and no input encoding is passed, so the
            // parser works out the encoding from the byte stream itself. An unsupported charset
            // name would throw UnsupportedEncodingException, which is an IOException and is
            // handled by the second catch.
            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            // Each pass handles one event and then advances. The loop ends at END_DOCUMENT, or
            // earlier when next() throws on malformed input.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                // getName returns null for TEXT and document events. It is dereferenced only in
                // the tag cases, where it is always set.
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Number of attributes on the current start tag. Indexes 0 to length-1 are
                        // valid for getAttributeName and getAttributeValue.
                        int length = xpp.getAttributeCount();
                        if (name.equals("Application")) {
                            EmvParams aid = new EmvParams();
                            for (int i = 0; i < length; i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equals("AID")) {
                                    aid.setAID(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("AIDVersion")) {
                                    aid.setAIDVersion(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("AIDFullMatch")) {
                                    aid.setAIDFullMatch(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("DenialActionCode")) {
                                    aid.setDenialActionCode(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("OnlineActionCode")) {
                                    aid.setOnlineActionCode(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("DefaultActionCode")) {
                                    aid.setDefaultActionCode(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TargetPercent")) {
                                    aid.setTargetPercent(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("MaxPercent")) {
                                    aid.setMaxPercent(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ThresholdAmount")) {
                                    aid.setThresholdAmount(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TDOL")) {
                                    aid.setTDOL(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("DDOL")) {
                                    aid.setDDOL(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("EMVAdditionalTags")) {
                                    aid.setEMVAdditionalTags(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("AIDLabel")) {
                                    aid.setAIDLabel(xpp.getAttributeValue(i));
                                }
                            }
                            // Added even when none of the known attributes were present, so each
                            // Application element yields exactly one entry.
                            transactionList.add(aid);
                        }
                        break;
                }
                // next() reports only start tags, end tags, text and the document end. Comments
                // and processing instructions are skipped, so the switch needs no case for them.
                eventType = xpp.next();
            }
        }
        catch (XmlPullParserException e) {
            // On malformed XML the loop stops and the entries collected before the error are
            // discarded. The caller gets an empty list, not an exception. A null data string is
            // not caught here and throws NullPointerException from getBytes.
            transactionList.clear();
            e.printStackTrace();
        } catch (IOException e) {
            // Unlike the parse-error path above, an IOException leaves the entries already
            // collected in the list.
            e.printStackTrace();
        }
        // Never null. An empty list means either no Application elements or a failure.
        return transactionList;
    }

    /**
     * Fills one TerminalConfig from two kinds of elements. KeysVersion, Integration, LOCAL,
     * Destination and Configuration each produce a new sub-object from their attributes at the
     * start tag. Version, TerminalID, SerialNumber and GpsLocation take their element text at the
     * end tag. If an element appears twice, its setter is called again with the later object or
     * text.
     */
    public TerminalConfig parseTerminalSettings(String data) {

        TerminalConfig terminalSettings = new TerminalConfig();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Cleared at every start tag, so an empty element such as <SerialNumber/>
                        // does not pick up text left over from the element before it.
                        text = "";
                        int length = xpp.getAttributeCount();
                        if (name.equals("KeysVersion")) {
                            HostSslConfig keysVersion = new HostSslConfig();
                            for (int i = 0; i < length; i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equals("Host")) {
                                    keysVersion.setHost(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SSL")) {
                                    keysVersion.setSsl(xpp.getAttributeValue(i));
                                }
                            }
                            // Handed to the settings as soon as the start tag is read. Child
                            // elements and text inside KeysVersion are not consulted.
                            terminalSettings.setKeysVersion(keysVersion);
                        } else if (name.equals("Integration")) {
                            IntegrationConfig integration = new IntegrationConfig();
                            for (int i = 0; i < length; i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equals("Type")) {
                                    integration.setType(xpp.getAttributeValue(i));
                                }
                            }
                            terminalSettings.setIntegration(integration);
                        } else if (name.equals("LOCAL")) {
                            // LOCAL and Destination are both mapped onto NetworkConfig, but only
                            // Destination reads Port, NII and TerminalType. A LOCAL object
                            // therefore keeps the constructor values for those three fields.
                            NetworkConfig localIP = new NetworkConfig();
                            for (int i = 0; i < length; i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equals("IP")) {
                                    localIP.setIP(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SubnetMask")) {
                                    localIP.setSubnetMask(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("GetWay")) {
                                    localIP.setGateWay(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("DNS")) {
                                    localIP.setDNS(xpp.getAttributeValue(i));
                                }
                            }
                            terminalSettings.setLocalIP(localIP);
                        } else if (name.equals("Destination")) {
                            NetworkConfig destinationIP = new NetworkConfig();
                            for (int i = 0; i < length; i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equals("IP")) {
                                    destinationIP.setIP(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SubnetMask")) {
                                    destinationIP.setSubnetMask(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("GetWay")) {
                                    destinationIP.setGateWay(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("DNS")) {
                                    destinationIP.setDNS(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("Port")) {
                                    destinationIP.setPort(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("NII")) {
                                    destinationIP.setNII(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TerminalType")) {
                                    destinationIP.setTerminalType(xpp.getAttributeValue(i));
                                }
                            }
                            terminalSettings.setDestinationIP(destinationIP);
                        } else if (name.equals("Configuration")) {
                            // Only the four listed attributes are copied. All values are stored as
                            // the raw attribute strings, for example AutoRecon="1" becomes the
                            // string 1, with no boolean or numeric conversion here.
                            AppConfiguration configuration = new AppConfiguration();
                            for (int i = 0; i < length; i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if (attributeName.equals("AutoRecon")) {
                                    configuration.setAutoRecon(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("InstantRecon")) {
                                    configuration.setInstantRecon(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("InstantAdvice")) {
                                    configuration.setInstantAdvice(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("GUI")) {
                                    configuration.setGUI(xpp.getAttributeValue(i));
                                }
                            }
                            terminalSettings.setAppConfiguration(configuration);
                        }
                        break;
                    // Whitespace between tags is also reported as TEXT, so after an indented
                    // container closes, text can hold indentation. This does not affect the four
                    // text elements, because each one's own text is the last TEXT before its end
                    // tag.
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Every end tag is logged at debug level together with the current text,
                        // including end tags that the checks below ignore.
                        Log.d("Tag Details: ", "Tag Name:" + name + ", TagValue:" + text);
                        // The value is the last text seen before this end tag. For
                        // <Version>1.2</Version> that is "1.2". An empty <Version/> produces no
                        // TEXT event and reports the empty string set at its start tag.
                        if (name.equals("Version")) {
                            terminalSettings.setVersion(text);
                        } else if (name.equals("TerminalID")) {
                            terminalSettings.setTerminalID(text);
                        } else if (name.equals("SerialNumber")) {
                            terminalSettings.setSerialNumber(text);
                        } else if (name.equals("GpsLocation")) {
                            // This matches GpsLocation spelled exactly this way;
                            // parseContactlessParams matches GPSLocation instead.
                            terminalSettings.setGpsLocation(text);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error, holding whatever was set before the failure. If
        // nothing matched, it is the TerminalConfig exactly as its constructor left it.
        return terminalSettings;
    }

    /**
     * Builds one CardSchemeConfig per CardScheme element from its attributes, the same way
     * parseAids builds EmvParams. Unlike parseAids, a parse error here keeps the schemes collected
     * before it, so a truncated document yields a partial list.
     */
    public List<CardSchemeConfig> parseCardSchemes(String data){
        List<CardSchemeConfig> cardSchemes = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int length = xpp.getAttributeCount();
                        // Only CardScheme start tags create entries, and the attributes are the
                        // whole record. Text and child elements of CardScheme are ignored.
                        if(name.equals("CardScheme")){
                            CardSchemeConfig cardScheme = new CardSchemeConfig();
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                // Attribute names are compared exactly, so the XML must spell them
                                // as written here, including Scheme_ID, ACCQUIRER and
                                // MaxtransAmountFlag. A differently cased name is silently
                                // skipped.
                                if(attributeName.equals("Scheme_ID")) {
                                    cardScheme.setSchemeID(xpp.getAttributeValue(i));
                                } else if(attributeName.equals("SchemeNameEng")) {
                                    cardScheme.setSchemeNameEng(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("Term")) {
                                    cardScheme.setTerm(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("Merch")) {
                                    cardScheme.setMerch(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("MCC")) {
                                    cardScheme.setMCC(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ACCQUIRER")) {
                                    cardScheme.setAcquirer(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("MaxCASHBACK")) {
                                    cardScheme.setMaxCashback(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("MaxAMOUNTTRANS")) {
                                    cardScheme.setMaxAmountTrans(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ENABLEEMV")) {
                                    cardScheme.setEnableEmv(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SERVICECODE")) {
                                    cardScheme.setServiceCode(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("OfflineRefundFlag")) {
                                    cardScheme.setOfflineRefundFlag(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("FLOORLIMIT")) {
                                    // Limits such as FLOORLIMIT and FALLBACKLIMIT are kept as
                                    // strings, so <CardScheme FLOORLIMIT="5000"/> stores the text
                                    // 5000. Any amount or exponent interpretation is up to the
                                    // consumer of CardSchemeConfig.
                                    cardScheme.setFloorLimit(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("FALLBACKLIMIT")) {
                                    cardScheme.setFallbackLimit(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("LUHNCHECK")) {
                                    cardScheme.setLuhnCheck(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TransAllowed")) {
                                    cardScheme.setTransAllowed(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CardHolderAuth")) {
                                    cardScheme.setCardHolderAuth(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SupervisorAuth")) {
                                    cardScheme.setSupervisorAuth(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ManualEntryAllowed")) {
                                    cardScheme.setManualEntryAllowed(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("MaxtransAmountFlag")) {
                                    cardScheme.setMaxtransAmountFlag(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("Prefix")) {
                                    cardScheme.setPrefix(xpp.getAttributeValue(i));
                                }
                            }
                            // Added even when no known attribute was present. List order is
                            // document order.
                            cardSchemes.add(cardScheme);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cardSchemes;
    }

    /**
     * Builds one CommConfig per ConnectionData element, read only from attributes. Primary and
     * secondary values, such as IPAddress and IPAddress2 or TIMEOUT and TIMEOUT2, are separate
     * attributes with separate setters. The list is in document order, not sorted by PRIORITY, and
     * every value stays a string, so a port like TCPPort="443" is stored as the text 443.
     */
    public List<CommConfig> parseConnectionData(String data){
        List<CommConfig> connectionDataList = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int length = xpp.getAttributeCount();
                        // The element name is matched exactly. Other elements in the document,
                        // including the root, produce nothing.
                        if(name.equals("ConnectionData")){
                            CommConfig connectionData = new CommConfig();
                            for(int i=0;i<length;i++){
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("PRIORITY")) {
                                    connectionData.setPriority(xpp.getAttributeValue(i));
                                } else if(attributeName.equals("ConnectionType")) {
                                    connectionData.setConnectionType(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("IPAddress")) {
                                    connectionData.setIPAddress(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TCPPort")) {
                                    connectionData.setTCPPort(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("RETRIES")) {
                                    connectionData.setRetries(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TIMEOUT")) {
                                    connectionData.setTimeout(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("IPAddress2")) {
                                    connectionData.setIPAddress2(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TCPPort2")) {
                                    connectionData.setTCPPort2(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("RETRIES2")) {
                                    connectionData.setRetries2(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TIMEOUT2")) {
                                    connectionData.setTimeout2(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TELEPHONE")) {
                                    connectionData.setTelephone(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("APN")) {
                                    connectionData.setApn(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TELEPHONE2")) {
                                    connectionData.setTelephone2(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("APN2")) {
                                    connectionData.setApn2(xpp.getAttributeValue(i));
                                }
                            }
                            // One entry per ConnectionData element, even if it has no recognised
                            // attributes.
                            connectionDataList.add(connectionData);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connectionDataList;
    }

    /**
     * Builds one TerminalLimits. CARDSCHEME elements become ContactlessLimits entries, collected
     * in a local list. Scalar limits such as MAXSAFDepth and IdleTime come from element text at
     * their end tags. The list is attached only when the ContactlessParam end tag is seen, so
     * CARDSCHEME entries in a document without that element are parsed but not returned.
     */
    public TerminalLimits parseContactlessParams(String data){
        TerminalLimits contactlessWholeData = new TerminalLimits();

        // Lives for the whole call and is filled in the order the CARDSCHEME elements appear.
        List<ContactlessLimits> contactlessDataList = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Reset so that an empty scalar element, such as <IdleTime/>, is stored as
                        // "" rather than as the previous element's text.
                        text = "";
                        int length = xpp.getAttributeCount();
                        // Upper-case CARDSCHEME is matched here, unlike CardScheme in
                        // parseCardSchemes. Its ID, TranCtlsLimit, CVMCtlsReqLimit and
                        // CtlsFloorLimit attributes are copied as strings.
                        if(name.equals("CARDSCHEME")){
                            ContactlessLimits contactlessData = new ContactlessLimits();
                            for(int i=0;i<length;i++){
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("ID")) {
                                    contactlessData.setID(xpp.getAttributeValue(i));
                                } else if(attributeName.equals("TranCtlsLimit")) {
                                    contactlessData.setTranCtlsLimit(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CVMCtlsReqLimit")) {
                                    contactlessData.setCVMCtlsReqLimit(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CtlsFloorLimit")) {
                                    contactlessData.setCtlsFloorLimit(xpp.getAttributeValue(i));
                                }
                            }
                            contactlessDataList.add(contactlessData);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d("Tag Name:"+name,", TagValue:"+text);
                        // Passes the list accumulated so far. Every CARDSCHEME element seen before
                        // this end tag is included, wherever it was nested. If ContactlessParam
                        // occurs twice, the same list object is passed both times.
                        if(name.equals("ContactlessParam")){
                            contactlessWholeData.setContactlessLimits(contactlessDataList);
                        }
                        else if(name.equals("MAXSAFDepth")){
                            contactlessWholeData.setMAXSAFDepth(text);
                        }
                        else if(name.equals("MAXSAFAmount")){
                            contactlessWholeData.setMAXSAFAmount(text);
                        }
                        else if(name.equals("IdleTime")){
                            contactlessWholeData.setIdleTime(text);
                        }
                        else if(name.equals("MAXReconAmount")){
                            contactlessWholeData.setMAXReconAmount(text);
                        }
                        else if(name.equals("MAXReconCount")){
                            contactlessWholeData.setMAXReconCount(text);
                        }
                        else if(name.equals("QRPrintIndicator")){
                            contactlessWholeData.setQRPrintIndicator(text);
                        }
                        else if(name.equals("GPSLocation")){
                            contactlessWholeData.setGPSLocation(text);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error. The limits list is set only if the ContactlessParam
        // end tag was reached before the failure.
        return contactlessWholeData;
    }

    /**
     * Flattens the document into a map: element text under the tag name,
     * attribute values under the tag name followed by the attribute name.
     */
    public HashMap<String,String> parseXmlToMap(String xmlData){
        // Keys come from two sources that share the map, so a later put with the same key replaces
        // the earlier value.
        HashMap<String, String> map = new HashMap<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // Encoded as windows-1256 and given no explicit encoding, as in the typed parsers. A
            // parse error returns the entries added before it.
            xpp.setInput(new ByteArrayInputStream(xmlData.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int length = xpp.getAttributeCount();
                        // Every attribute of every element is stored, not a fixed set.
                        for(int i=0;i<length;i++){
                            String attributeName = xpp.getAttributeName(i);
                            // A new auto-flushing UTF-8 PrintStream over System.out is built for
                            // each attribute, so names and values print as UTF-8 bytes whatever
                            // the platform default charset is.
                            PrintStream out = new PrintStream(System.out, true, "UTF-8");
                            // The value is looked up by attribute name rather than by index i.
                            String attributeValue = xpp.getAttributeValue(null, attributeName);
                            out.println("Atrtibute Name:"+attributeName+", Attribute Value:"+attributeValue);
                            map.put(name+attributeName,attributeValue);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // text is not reset at start tags in this method, so it always holds the
                        // most recent character data, including whitespace between tags.
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d("Tag Name:"+name,"TagValue:"+text);
                        // Every end tag writes an entry. For <Amount>5</Amount> the key Amount
                        // maps to 5. An element with no text of its own, such as <Empty/>, is
                        // stored with whatever text was read last, or with the value text held
                        // before this call if no TEXT event has occurred yet. In indented XML, a
                        // container's end tag stores the whitespace just before it.
                        map.put(name,text);
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error, with the entries added up to that point.
        return map;
    }

    /**
     * Builds one CaPublicKey per PublicKey element from its attributes. Key, length, exponent,
     * expiry date and checksum are stored exactly as the strings in the XML; no length, format or
     * checksum check happens here.
     */
    public List<CaPublicKey> parsePublicKeys(String data){
        List<CaPublicKey> publicKeysList = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int length = xpp.getAttributeCount();
                        // Only PublicKey start tags create entries. Their text and any child
                        // elements are not read.
                        if(name.equals("PublicKey")){
                            CaPublicKey caPublicKey = new CaPublicKey();
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("Key")) {
                                    caPublicKey.setKey(xpp.getAttributeValue(i));
                                } else if(attributeName.equals("PublicKeyLength")) {
                                    caPublicKey.setPublicKeyLength(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("RID")) {
                                    caPublicKey.setRID(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("KeyIndex")) {
                                    caPublicKey.setKeyIndex(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("PublicKeyExponent")) {
                                    caPublicKey.setPublicKeyExponent(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("PublicKeyExpiryDate")) {
                                    caPublicKey.setPublicKeyExpiryDate(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("PublicKeyChecksum")) {
                                    caPublicKey.setPublicKeyChecksum(xpp.getAttributeValue(i));
                                }
                            }
                            // Added even when no known attribute was present. Entries keep
                            // document order, and a parse error returns the keys read so far.
                            publicKeysList.add(caPublicKey);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return publicKeysList;
    }

    /**
     * Builds one TransactionResult from a nested document. Holder objects are created at start
     * tags and linked at end tags: each Total start adds a new TotalItem to the current
     * FlagHolder, the Totals end adds that FlagHolder to the current ItemHolder, and the
     * CardScheme end passes that ItemHolder to the result. The current holders are kept in local
     * variables, so CardScheme must open before its Totals, and Totals before its Total entries,
     * for each item to land in the right holder.
     */
    public TransactionResult parseTransactionResult(String data){
        TransactionResult transactionResult = new TransactionResult();
        // Starting holders, so that a Total or Totals element without its parent still has an
        // object to be added to. These reach the result only if a matching end tag attaches them
        // later.
        ItemHolder cardSchemObject = new ItemHolder();
        FlagHolder totalsObject = new FlagHolder();
        TotalItem totalObject = new TotalItem();
        Placeholder campagionObject = new Placeholder();
        RetailerInfo retailerObject = new RetailerInfo();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Cleared at every start tag, so text-valued fields such as STAN get ""
                        // for an empty element rather than the text of the element before it.
                        text = "";
                        int length = xpp.getAttributeCount();
                        // Only the Status attribute of Result is read, and it is set directly on
                        // the result at the start tag.
                        if(name.equals("Result")){
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("Status")) {
                                    transactionResult.setStatus(xpp.getAttributeValue(i));
                                }
                            }
                        }
                        else if(name.equals("Totals")){
                            // Each Totals starts a new FlagHolder, so Total items from different
                            // Totals groups never share a holder. Example: <CardScheme
                            // CardSchemeEng="A"><Totals EnglishName="B"><Total
                            // Count="2"/></Totals></CardScheme>. The CardScheme start makes
                            // ItemHolder H with A, this line makes FlagHolder F with B, the Total
                            // start adds a TotalItem with count 2 to F, the Totals end adds F to
                            // H, and the CardScheme end passes H to the result.
                            totalsObject = new FlagHolder();
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("EnglishName")) {
                                    totalsObject.handleText(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("ArabicName")) {
                                    totalsObject.handleNote(xpp.getAttributeValue(i));
                                }
                            }
                        }
                        else if(name.equals("Total")){
                            // A new TotalItem per Total. Count and TotalAmount are kept as
                            // strings, for example Count="2" stores the text 2.
                            totalObject = new TotalItem();
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("TxnTypeEng")){
                                    totalObject.setTxnTypeEng(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("TxnTypeArb")){
                                    totalObject.setTxnTypeArb(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("Count")){
                                    totalObject.setCount(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("TotalAmount")){
                                    totalObject.setTotalAmount(xpp.getAttributeValue(i));
                                }
                            }
                            // Added at the start tag, so the item joins whichever FlagHolder the
                            // most recent Totals start created.
                            totalsObject.add(totalObject);
                        }
                        else if(name.equals("CardSchemeTotals")){
                        }
                        else if(name.equals("CardScheme")){
                            // A new ItemHolder for each CardScheme, so the Totals groups of one
                            // scheme are not mixed with another's.
                            cardSchemObject = new ItemHolder();
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("CardSchemeEng")) {
                                    cardSchemObject.handleText(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("CardSchemeArb")) {
                                    cardSchemObject.handleNote(xpp.getAttributeValue(i));
                                }
                            }
                        }
                        else if(name.equals("TransactionType")){
                            // TransactionType sets its English and Arabic names straight on the
                            // result; no holder is involved.
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("English")) {
                                    transactionResult.setTransactionTypeEng(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("Arabic")) {
                                    transactionResult.setTransactionTypeArb(xpp.getAttributeValue(i));
                                }
                            }
                        }
                        else if(name.equals("Retailer")){
                            // A fresh RetailerInfo per Retailer start. It reaches the result only
                            // at the Retailer end tag, after all its attributes are read.
                            retailerObject = new RetailerInfo();
                            for(int i=0;i<length;i++) {
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("RetailerNameEng")) {
                                    retailerObject.setRetailerNameEng(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("RetailerNameArb")) {
                                    retailerObject.setRetailerNameArb(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("address_eng_1")) {
                                    retailerObject.setAddressEng1(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("address_eng_2")) {
                                    retailerObject.setAddressEng2(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("address_arb_1")) {
                                    retailerObject.setAddressArb1(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("address_arb_2")) {
                                    retailerObject.setAddressArb2(xpp.getAttributeValue(i));
                                }
                                else if(attributeName.equals("download_phone")) {
                                    retailerObject.setDownloadPhone(xpp.getAttributeValue(i));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Character data is kept until the next start tag resets it, so an end tag
                        // sees its own element's text.
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d("Tag Name:"+name,", TagValue:"+text);
                        // End tags either link holders built at start tags, or copy plain element
                        // text into the result.
                        if(name.equals("Retailer")){
                            transactionResult.setRetailer(retailerObject);
                        }
                        else if(name.equals("BankId")){
                            transactionResult.setBankId(text);
                        }
                        else if(name.equals("MerchantID")){
                            transactionResult.setMerchantId(text);
                        }
                        else if(name.equals("TerminalID")){
                            transactionResult.setTerminalId(text);
                        }
                        else if(name.equals("MCC")){
                            transactionResult.setMcc(text);
                        }
                        else if(name.equals("STAN")){
                            transactionResult.setStan(text);
                        }
                        else if(name.equals("Version")){
                            transactionResult.setVersion(text);
                        }
                        else if(name.equals("Campaign")){
                            // Attaches the Placeholder instance created at the start of the
                            // method; no attribute or text of Campaign is read into it.
                            transactionResult.setCampaign(campagionObject);
                        }
                        else if(name.equals("Totals")){
                            // Adding at the Totals end, not the start, means the FlagHolder
                            // already contains all of its Total items when it joins the
                            // ItemHolder. A second Totals inside the same CardScheme adds a second
                            // FlagHolder.
                            cardSchemObject.add(totalsObject);
                        }
                        else if(name.equals("CardScheme")){
                            // Each CardScheme end passes its own ItemHolder. With several
                            // CardScheme elements, the setter is called once per element, in
                            // document order.
                            transactionResult.setCardScheme(cardSchemObject);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error, holding whatever was set and linked before the
        // failure.
        return transactionResult;
    }

    /**
     * Fills one ConfigBundle from the attributes of RetailerData and ACQUIRERData. Element text is
     * read into text but only logged, so a value must be an attribute to be kept. Each object is
     * set on the bundle at its start tag, so a repeated element calls the setter again with the
     * later object.
     */
    public ConfigBundle parseRetailerData(String data){
        ConfigBundle retailerWholeData = new ConfigBundle();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new ByteArrayInputStream(data.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int length = xpp.getAttributeCount();
                        // All listed attributes are copied as the raw strings.
                        // CurrencyExponent="2", for example, is stored as the text 2, with no
                        // numeric conversion.
                        if(name.equals("RetailerData")){
                            RetailerConfig retailerData = new RetailerConfig();
                            for(int i=0;i<length;i++){
                                String attributeName = xpp.getAttributeName(i);
                                if(attributeName.equals("RetailerNameEng")) {
                                    retailerData.setRetailerNameEng(xpp.getAttributeValue(i));
                                } else if(attributeName.equals("RetailerNumber")) {
                                    retailerData.setRetailerNumber(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("DownloadPhone")) {
                                    retailerData.setDownloadPhone(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TERMINALSERIALNO")) {
                                    retailerData.setTerminalSerialNo(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CurrencyCode")) {
                                    retailerData.setCurrencyCode(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CountryCode")) {
                                    retailerData.setCountryCode(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CurrencyExponent")) {
                                    retailerData.setCurrencyExponent(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("EmvEermType")) {
                                    retailerData.setEmvEermType(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CurrencySymbolEng")) {
                                    retailerData.setCurrencySymbolEng(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("CurrencySymbolArb")) {
                                    retailerData.setCurrencySymbolArb(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("RETAILERLANGUAGE")) {
                                    retailerData.setRetailerLanguage(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("AUTOLOADFALG")) {
                                    retailerData.setAutoLoadFlag(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SAFRETRYLIMIT")) {
                                    retailerData.setSAFRetryLimit(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("SAFLIMIT")) {
                                    retailerData.setSAFLimit(xpp.getAttributeValue(i));
                                }
                            }
                            retailerWholeData.setRetailerConfig(retailerData);
                        }
                        else if(name.equals("ACQUIRERData")){
                            TerminalInfo acquirerData = new TerminalInfo();
                            for(int i=0;i<length;i++){
                                String attributeName = xpp.getAttributeName(i);
                                // Download and reconciliation times and the capability values are
                                // stored as the attribute strings, without any parsing here.
                                if(attributeName.equals("NEXTDOWNLOADTIME")) {
                                    acquirerData.setNextDownloadTime(xpp.getAttributeValue(i));
                                } else if(attributeName.equals("NEXTRECONTIME")) {
                                    acquirerData.setNextReconTIme(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TERMINALCAPABILITY")) {
                                    acquirerData.setTerminalCapability(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ADDTIONCAPABILITY")) {
                                    acquirerData.setAddtionalCapability(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("TERMINALID")) {
                                    acquirerData.setTerminalId(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ACCEPTORID")) {
                                    acquirerData.setAcceptorId(xpp.getAttributeValue(i));
                                } else if (attributeName.equals("ACQUIRERINSTITID")) {
                                    acquirerData.setAcquirerInstId(xpp.getAttributeValue(i));
                                }
                            }
                            retailerWholeData.setTerminalInfo(acquirerData);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Kept only for the debug log below; no field of the bundle is filled from
                        // text.
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Because text is not reset in this method, the logged value for an
                        // element that has only attributes is the last text read, which may be
                        // whitespace or belong to an earlier element.
                        Log.d("Tag Name:"+name,", TagValue:"+text);
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error, with whichever of the two sub-objects had been set
        // before it.
        return retailerWholeData;
    }

    /**
     * Fills one TransactionRequest from element text only; attributes are ignored. Tag names are
     * compared with equalsIgnoreCase, so <amount> and <AMOUNT> both set the transaction amount.
     * Command text is converted with TransactionType.getTransactionType before it is stored. Every
     * other field is stored as the raw string.
     */
    public TransactionRequest parseTransactionRequest(String data){
        TransactionRequest transactionRequest = new TransactionRequest();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // Unlike the other methods, the string is encoded with the platform default charset,
            // which is UTF-8 on Android, rather than windows-1256.
            xpp.setInput(new ByteArrayInputStream(data.getBytes()), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Reset so that an empty element, such as <Email></Email>, which produces
                        // no TEXT event, stores "" instead of the previous field's text.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if(name.equalsIgnoreCase("Command")){
                            // The conversion gets exactly the element text, with no trimming, so
                            // surrounding whitespace inside <Command> reaches getTransactionType
                            // as it is.
                            transactionRequest.setTransactionType(TransactionType.getTransactionType(text));
                        }
                        else if(name.equalsIgnoreCase("Amount")){
                            // For <Amount>100.00</Amount>, the string 100.00 is stored; no numeric
                            // parsing or range check happens here.
                            transactionRequest.setTransactionAmount(text);
                        }
                        else if(name.equalsIgnoreCase("Cashback")){
                            transactionRequest.setCashbackAmount(text);
                        }
                        else if(name.equalsIgnoreCase("PrintFlag")){
                            transactionRequest.setPrintFlag(text);
                        }
                        else if(name.equalsIgnoreCase("Phone")){
                            transactionRequest.setPhoneNumber(text);
                        }
                        else if(name.equalsIgnoreCase("Email")){
                            transactionRequest.setEmail(text);
                        }
                        else if(name.equalsIgnoreCase("UserId")){
                            transactionRequest.setUserId(text);
                        }
                        else if(name.equalsIgnoreCase("DeviceId")){
                            transactionRequest.setDeviceId(text);
                        }
                        else if(name.equalsIgnoreCase("RRN")){
                            transactionRequest.setRrn(text);
                        }
                        else if(name.equalsIgnoreCase("AuthCode")){
                            transactionRequest.setAuthCode(text);
                        }
                        else if(name.equalsIgnoreCase("MaskedPAN")){
                            transactionRequest.setMaskedPan(text);
                        }
                        else if(name.equalsIgnoreCase("AdditionalData")){
                            transactionRequest.setAdditionalData(text);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error, with the fields set before the failure.
        return transactionRequest;
    }

    /**
     * Builds the same flattened map as parseXmlToMap, by the same steps: attribute values under
     * the element name joined to the attribute name, element text under the element name, and
     * later occurrences overwriting earlier ones.
     */
    public HashMap<String,String> parseXmlToMapLegacy(String xmlData){
        HashMap<String, String> map = new HashMap<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // windows-1256 bytes, with the encoding left for the parser to determine, as in
            // parseXmlToMap.
            xpp.setInput(new ByteArrayInputStream(xmlData.getBytes("windows-1256")), null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int length = xpp.getAttributeCount();
                        for(int i=0;i<length;i++){
                            String attributeName = xpp.getAttributeName(i);
                            // Each attribute is echoed to standard output through a new
                            // auto-flushing UTF-8 stream, as well as being stored.
                            PrintStream out = new PrintStream(System.out, true, "UTF-8");
                            String attributeValue = xpp.getAttributeValue(null, attributeName);
                            out.println("Atrtibute Name:"+attributeName+", Attribute Value:"+attributeValue);
                            // <Retailer Id="5"/> yields key RetailerId with value 5. There is no
                            // separator, so different element and attribute pairs can produce the
                            // same key, and the later value wins.
                            map.put(name+attributeName,attributeValue);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Not reset at start tags, so text always holds the last character data
                        // seen.
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d("Tag Name:"+name,"TagValue:"+text);
                        // An element without text of its own is stored with the last text seen, or
                        // with whatever text held when the call began. In indented XML, a
                        // container's end stores whitespace.
                        map.put(name,text);
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even after a parse error, with the entries collected up to that point.
        return map;
    }
}
