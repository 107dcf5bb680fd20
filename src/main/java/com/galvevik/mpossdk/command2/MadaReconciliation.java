/*
 * Builds a reconciliation request as a fixed XML string and rebuilds the device's reply from text
 * that can arrive over several calls to onResponseComplete. The constructor passes its settings to
 * BaseRequest along with a response parser chosen by the wait flag. onResponseComplete keeps the
 * reply in buffer, starting from the last XML declaration seen, and waits for the closing result
 * tag. It then cuts the text after that tag, wraps it in a madaArchives element, clears the
 * buffer, releases resources and reports success. A chunk with no declaration that holds the
 * failure marker instead releases resources and reports a general failure.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.command.Message2;
import com.galvevik.mpossdk.command.PrintAckCommand;
import com.galvevik.mpossdk.command.WaitCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.api.Status;

public class MadaReconciliation extends BaseRequest {

	/**
	 * Holds the reply text collected so far. It is either empty or begins with the XML
	 * declaration, because it is only ever replaced by an empty builder or by chunk text cut at a
	 * declaration and then appended to; later steps rely on this.
	 */
	StringBuilder buffer = new StringBuilder();

	public MadaReconciliation(boolean wait, ConnectionManager connectionManager)
	{
		// The other arguments go to BaseRequest unchanged; the parser comes from createParser,
		// which must be static because Java allows no instance method calls before super returns.
		super(150, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, createParser(wait), connectionManager);
		// Set after super because responseTag is an inherited field; onResponseComplete itself
		// searches for the literal close tag rather than this field.
		responseTag = "madaReconciliationResult";
	}

	/**
	 * Picks the parser handed to the base class: a WaitCommand when wait is true, otherwise a
	 * PrintAckCommand, with a new instance for each request.
	 */
	private static Message2 createParser(boolean wait) {
		if (wait) return new WaitCommand();
		return new PrintAckCommand();
	}

	@Override
	public void onResponseComplete(String data) {
		// Logs each raw chunk at debug level before any parsing, including chunks that are later
		// dropped.
		Log.d("Received data String:",data);
		// lastIndexOf means that when a chunk holds several declarations only the text from the
		// last one is kept; for "x<?xml version="1.0"A<?xml version="1.0"B" the buffer restarts as
		// the second declaration followed by B.
		int index = data.lastIndexOf("<?xml version=\"1.0\"");
		if (index >= 0){
			// A fresh builder discards any partly collected document, so a new declaration always
			// restarts collection.
			buffer = new StringBuilder();
			buffer.append(data.substring(index));
		} else {
			// The "AAAAAA" marker triggers the failure callback. Any buffered document is dropped
			// and the chunk is not processed further.
			if (data.indexOf("AAAAAA") != -1 ){
				// Any exception from releaseResources or onFailed is caught and logged with a
				// fixed message; the exception itself is not logged, and the buffer is still
				// cleared afterwards.
				try {
					releaseResources();
					callback.onFailed(Status.STATUS_GENERAL_FAILURE.getCode(), Status.STATUS_GENERAL_FAILURE.getDescription());
				} catch (Exception e) {
					Log.e("Exception: ", "callback contenxt is null");
				}
				buffer = new StringBuilder();
				return;
			}
			// Because buffer is either empty or starts with the declaration, this test asks
			// whether a document is already open; with none open the chunk is stray text and is
			// discarded.
			if (buffer.indexOf("<?xml version=\"1.0\"") < 0){
				buffer = new StringBuilder(); return;
			}
			// Continuation chunks are appended whole, including any text past the closing tag;
			// that excess is cut off below.
			buffer.append(data);
		}

		int closeTagIndex = 0;
		String finalResponseString = "";
		// The whole buffer is searched again on every chunk, and the first occurrence of the close
		// tag is used; text after it is not kept.
		closeTagIndex = buffer.toString().indexOf("</madaReconciliationResult>");
		// No close tag yet: the buffer is kept and nothing is reported until a later chunk
		// completes the document.
		if(closeTagIndex == -1){
			return;
		} else {

			// 27 is the length of "</madaReconciliationResult>": 2 for "</", 24 for the tag name
			// and 1 for ">". With the tag found at index 500, substring(0, 527) keeps the document
			// up to and including its close tag.
			int closeTagLength = 27;
			finalResponseString = buffer.toString().substring(0, closeTagIndex+closeTagLength);

			// If the text already holds "<madaArchives>", only the closing tag is added. Otherwise
			// every exact "<madaReconciliationResult>" is prefixed with "<madaArchives>". A tag
			// carrying attributes does not match. The pattern has no regex metacharacters, so
			// replaceAll acts as a literal replace.
			finalResponseString = finalResponseString.indexOf("<madaArchives>") != -1?
					finalResponseString + "</madaArchives>"
					: finalResponseString.replaceAll("<madaReconciliationResult>", "<madaArchives><madaReconciliationResult>") + "</madaArchives>";
		}
		// Cleared before releasing resources and calling back, so the next reply starts empty and
		// must again begin with a declaration; the result string was already taken out.
		buffer = new StringBuilder();
		// As in the failure path, exceptions from releaseResources or onComplete are caught and
		// logged, not rethrown.
		try {
			releaseResources();
			// For a buffered "<?xml version="1.0"
			// ?><madaReconciliationResult>…</madaReconciliationResult>" the caller receives "<?xml
			// version="1.0"
			// ?><madaArchives><madaReconciliationResult>…</madaReconciliationResult></madaArchives>",
			// with the declaration left ahead of the new root.
			callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), finalResponseString);
		} catch (Exception e) {
			Log.e("Exception: ", "callback contenxt is null");
		}
	}

	/**
	 * Returns one constant string built from concatenated literals, so every call yields the same
	 * request: an XML declaration naming Windows-1256, then a madaReconciliationResult root with
	 * retailer, terminal, result and per-card-scheme totals. The encoding name is only text here;
	 * this method converts nothing to bytes.
	 */
	@Override
	public String getRequestXml() {
		return "<?xml version=\"1.0\" encoding=\"Windows-1256\" standalone=\"no\" ?><madaReconciliationResult><Retailer RetailerNameEng=\"mada\" RetailerNameArb=\"\"" +
				" address_eng_1=\"Al-Olaya, Riyadh\" address_eng_2=\"\" address_arb_1=\"\u01e1\" address_arb_2=\"\" " +
				"download_phone=\"\" /><Performance StartDateTime=\"19122017125458\" EndDateTime=\"19122017125502\" /><BankId>SABB</BankId>" +
				"<MerchantID>650999000911   </MerchantID><TerminalID>1234567812121250</TerminalID>" +
				"<MCC>5411</MCC><STAN>000402</STAN><Version>1.000</Version>" +
				"<TransactionType Arabic=\"\" English=\"RECONCILIATION\"/>" +
				"<Result Status=\"RECONCILIATION COMPLETED OUT OF BALANCE\"></Result>" +
				"<CardSchemes><CardScheme CardSchemeEng=\"Maestro\" CardSchemeArb=\"\ufeed\ufeae\ufe98\ufeb4\ufef3\ufe8e\ufee3\">" +
				"<CardSchemeTotals><heading HeadTxnTypeEng=\"TXN TYPE\" HeadTxnTypeArb=\" \" HeadCountEng=\"COUNT\" " +
				"HeadCountArb=\"\" HeadAmountEng=\"AMOUNT IN SAR\" HeadAmountArb=\" \" />" +
				"<Totals EnglishName=\"mada HOST\" ArabicName=\" \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \"" +
				" Count=\"00\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" /></Totals>" +
				"<Totals EnglishName=\"POS Terminal\" ArabicName=\"  \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \"" +
				" Count=\"00\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" /></Totals>" +
				"<Totals EnglishName=\"POS TERMINAL DETAILS\" ArabicName=\"   \" >" +
				"<Total TxnTypeEng=\"P/OFF\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"P/ON\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"PUR NAQD\" TxnTypeArb=\"  \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REVERSAL\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REFUND\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"COMP\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"</Totals></CardSchemeTotals></CardScheme>" +
				"<CardScheme CardSchemeEng=\"MasterCard\" CardSchemeArb=\"\ufea9\ufead\ufe8e\ufedb \ufeae\ufe98\ufeb3\ufe8e\ufee3\"><CardSchemeTotals><heading HeadTxnTypeEng=\"TXN TYPE\"" +
				" HeadTxnTypeArb=\" \" HeadCountEng=\"COUNT\" HeadCountArb=\"\" HeadAmountEng=\"AMOUNT IN SAR\" HeadAmountArb=\" \" />" +
				"<Totals EnglishName=\"mada HOST\" ArabicName=\" \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"12\" " +
				"TotalAmount=\"136.13\" /><Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"10\" /></Totals>" +
				"<Totals EnglishName=\"POS Terminal\" ArabicName=\"  \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"00\" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" /></Totals>" +
				"<Totals EnglishName=\"POS TERMINAL DETAILS\" ArabicName=\"   \" ><Total TxnTypeEng=\"P/OFF\" TxnTypeArb=\"()\" Count=\"00\" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"P/ON\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"PUR NAQD\" TxnTypeArb=\"  \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REVERSAL\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REFUND\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"COMP\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"</Totals></CardSchemeTotals></CardScheme>" +
				"<CardScheme CardSchemeEng=\"mada\" CardSchemeArb=\"\ufeef\ufeaa\ufee3\">" +
				"<CardSchemeTotals><heading HeadTxnTypeEng=\"TXN TYPE\" HeadTxnTypeArb=\" \" HeadCountEng=\"COUNT\"" +
				" HeadCountArb=\"\" HeadAmountEng=\"AMOUNT IN SAR\" HeadAmountArb=\" \" /><Totals EnglishName=\"mada HOST\" " +
				"ArabicName=\" \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"4\" TotalAmount=\"400.01\" />" +
				"<Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"4\" /></Totals>" +
				"<Totals EnglishName=\"POS Terminal\" ArabicName=\"  \" >" +
				"<Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" /></Totals>" +
				"<Totals EnglishName=\"POS TERMINAL DETAILS\" ArabicName=\"   \" >" +
				"<Total TxnTypeEng=\"P/OFF\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"P/ON\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"PUR NAQD\" TxnTypeArb=\"  \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REVERSAL\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REFUND\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"COMP\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"</Totals></CardSchemeTotals></CardScheme>" +
				"<CardScheme CardSchemeEng=\"Visa\" CardSchemeArb=\"\ufe8d\ufeb0\ufef4\ufed3\">" +
				"<CardSchemeTotals><heading HeadTxnTypeEng=\"TXN TYPE\" HeadTxnTypeArb=\" \" HeadCountEng=\"COUNT\" " +
				"HeadCountArb=\"\" HeadAmountEng=\"AMOUNT IN SAR\" HeadAmountArb=\" \" />" +
				"<Totals EnglishName=\"mada HOST\" ArabicName=\" \" >" +
				"<Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"8\" TotalAmount=\"33.35\" />" +
				"<Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"2\" TotalAmount=\"111.11\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"1\" /></Totals>" +
				"<Totals EnglishName=\"POS Terminal\" ArabicName=\"  \" >" +
				"<Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"1\" TotalAmount=\"100.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"1\" /></Totals>" +
				"<Totals EnglishName=\"POS TERMINAL DETAILS\" ArabicName=\"   \" >" +
				"<Total TxnTypeEng=\"P/OFF\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"P/ON\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"PUR NAQD\" TxnTypeArb=\"  \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REVERSAL\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REFUND\" TxnTypeArb=\"\" Count=\"1\" TotalAmount=\"100.00\" />" +
				"<Total TxnTypeEng=\"COMP\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"</Totals></CardSchemeTotals></CardScheme>" +
				"<CardScheme CardSchemeEng=\"Visa\" CardSchemeArb=\"\ufe8d\ufeb0\ufef4\ufed3\">" +
				"<CardSchemeTotals><heading HeadTxnTypeEng=\"TXN TYPE\" HeadTxnTypeArb=\" \" HeadCountEng=\"COUNT\" " +
				"HeadCountArb=\"\" HeadAmountEng=\"AMOUNT IN SAR\" HeadAmountArb=\" \" /><Totals EnglishName=\"mada HOST\" " +
				"ArabicName=\" \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" /></Totals><Totals EnglishName=\"POS Terminal\" ArabicName=\"  \" >" +
				"<Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" /></Totals>" +
				"<Totals EnglishName=\"POS TERMINAL DETAILS\" ArabicName=\"   \" ><Total TxnTypeEng=\"P/OFF\" TxnTypeArb=\"()\" Count=\"00\" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"P/ON\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"PUR NAQD\" TxnTypeArb=\"  \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REVERSAL\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REFUND\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"COMP\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"</Totals></CardSchemeTotals></CardScheme>" +
				"<CardScheme CardSchemeEng=\"GCCNET\" CardSchemeArb=\"GCCNET\">" +
				"<CardSchemeTotals><heading HeadTxnTypeEng=\"TXN TYPE\" HeadTxnTypeArb=\" \" HeadCountEng=\"COUNT\" " +
				"HeadCountArb=\"\" HeadAmountEng=\"AMOUNT IN SAR\" HeadAmountArb=\" \" />" +
				"<Totals EnglishName=\"mada HOST\" ArabicName=\" \" ><Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" " +
				"Count=\"00\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"TOTAL CR\" TxnTypeArb=\" \" Count=\"00\" " +
				"TotalAmount=\"0.00\" /><Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" " +
				"Count=\"00\" /></Totals><Totals EnglishName=\"POS Terminal\" ArabicName=\"  \" >" +
				"<Total TxnTypeEng=\"TOTAL DB\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"TOTAL CR\" " +
				"TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"NAQD\" TxnTypeArb=\"\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"C/ADV\" TxnTypeArb=\" \" TotalAmount=\"0.00\" /><Total TxnTypeEng=\"AUTH\" TxnTypeArb=\"\" Count=\"00\" />" +
				"</Totals><Totals EnglishName=\"POS TERMINAL DETAILS\" ArabicName=\"   \" >" +
				"<Total TxnTypeEng=\"P/OFF\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"P/ON\" TxnTypeArb=\"()\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"PUR NAQD\" TxnTypeArb=\"  \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REVERSAL\" TxnTypeArb=\" \" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"REFUND\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"<Total TxnTypeEng=\"COMP\" TxnTypeArb=\"\" Count=\"00\" TotalAmount=\"0.00\" />" +
				"</Totals></CardSchemeTotals></CardScheme></CardSchemes>" +
				"<Campaign><QrCodeData></QrCodeData><CampaignText></CampaignText></Campaign>" +
				"</madaReconciliationResult>";
	}
}
