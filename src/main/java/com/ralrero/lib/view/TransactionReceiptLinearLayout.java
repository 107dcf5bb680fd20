/*
 * Fills this LinearLayout with receipt details for one transaction. setUI reads tag values,
 * amounts and status flags from an ApOneData and writes them into text views through null-guarded
 * setters. It then appends amount rows and footer rows, which it inflates through addRow and
 * addTallRow. Both helpers pick layouts and row heights by the low-resolution flag, which the
 * constructor resets to false, so setUseLowResolution must run before any rows are added. The
 * amount rows share one line counter capped by MAX_LINES_AMOUNT, while footer rows have no cap.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.lib.R;
import com.ralrero.lib.StringHelper;
import com.ralrero.lib.data.ApOneData;

public class TransactionReceiptLinearLayout extends LinearLayout
{
	private final String m_className = "TransactionReceiptLinearLayout";

	protected Context context;
	private LinearLayout m_container_amount;

	private final String m_MONEYSYMBOL = "$";

	/**
	 * Cap checked against n_countLineAmountAdded before each amount row is added; setUI uses
	 * exactly these 9 lines.
	 */
	private int MAX_LINES_AMOUNT = 9;
	private int MAX_LINES_SIGNATURE = 2;

	/**
	 * Counts amount lines already added, with tall rows counting 2; it is only reset in the
	 * constructor.
	 */
	private int n_countLineAmountAdded;

	private boolean m_bUseLowResolution;
	private TextView m_val_merchantno;
	private TextView m_val_terminalno;
	private TextView m_val_traceno;
	private TextView m_val_cardtypenumber;
	private TextView m_val_cardnumber;
	private TextView m_val_expiry;
	private TextView m_val_batchno;
	private TextView m_val_appcode;
	private TextView m_val_refno;
	private TextView m_val_datetime;
	private TextView m_val_merchantname;
	private TextView m_val_salesstaff;
	private TextView m_val_billno;
	private TextView m_val_tx;
	private TextView m_val_txBig;

	public DrawableLinearLayout signatureLayout;
	public LinearLayout footer;

	public TransactionReceiptLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		resetCounters();
	}

	/**
	 * A null element2 selects a single-column layout, otherwise a two-column one; the
	 * low-resolution flag selects the non-"double" layout and height. A missing container or
	 * failed inflation silently adds nothing.
	 */
	private void addRow(LinearLayout lo, String element1, String element2)
	{
        if (lo == null)
        	return;

		LinearLayout row = null;

		if (element2 == null) {
		    if (m_bUseLowResolution) {
                row = (LinearLayout) LinearLayout.inflate(context,
                        R.layout.transaction_receipt_row, null);
            } else {
		        row = (LinearLayout) LinearLayout.inflate(context,
                        R.layout.transaction_receipt_row_double, null);
            }
		}
		else {
            if (m_bUseLowResolution) {
                row = (LinearLayout) LinearLayout.inflate(context,
                        R.layout.transaction_receipt_row_twocolumns, null);
            } else {
                row = (LinearLayout) LinearLayout.inflate(context,
                        R.layout.transaction_receipt_row_twocolumns_double, null);
            }
		}

        if (row == null)
        	return;

        TextView tv_element1 = row.findViewById(R.id.element1);
        if (tv_element1 != null)
        	tv_element1.setText(element1);

        TextView tv_element2 = row.findViewById(R.id.element2);
        if (tv_element2 != null)
        	tv_element2.setText(element2);

        float h = 0;

        if (m_bUseLowResolution) {
            h = getResources().getDimension(R.dimen.transaction_receipt_height_general);
        } else {
            h = getResources().getDimension(R.dimen.transaction_receipt_height_general_double);
        }

        // The row is inflated without a parent, so its XML root layout params are not applied;
        // full width and the dimension height are set here, truncated to whole pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, //width
				(int)h); //height

        row.setLayoutParams(params);
        lo.addView(row);
	}

	/**
	 * Same flow as addRow, but always one column and sized with the "heighttwice" dimensions.
	 */
	private void addTallRow(LinearLayout lo, String element1)
	{
        if (lo == null)
        	return;

		LinearLayout row = null;

		if (m_bUseLowResolution) {
            row = (LinearLayout) LinearLayout.inflate(context,
                    R.layout.transaction_receipt_tworowspace, null);
        } else {
            row = (LinearLayout) LinearLayout.inflate(context,
                    R.layout.transaction_receipt_tworowspace_double, null);
        }

        if (row == null)
        	return;

        TextView tv_element1 = row.findViewById(R.id.element1);
        if (tv_element1 != null)
        	tv_element1.setText(element1);

        float h = 0;
		
        if (m_bUseLowResolution) {
            h = getResources().getDimension(R.dimen.transaction_receipt_heighttwice_general);
        } else {
            h = getResources().getDimension(R.dimen.transaction_receipt_heighttwice_general_double);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, //width
				(int)h); //height
        row.setLayoutParams(params);
		lo.addView(row);
	}
	
	/**
	 * Expects the stored value in year-then-month order. For example, "2512" becomes "12/25". Null
	 * or empty input gives "", and non-empty values shorter than 4 characters come back unchanged.
	 */
	public static String formatExpiry(ApOneData apOneData)
	{
		String expiry = apOneData.getTlvString(0x5F24);
		if ( (expiry == null) || (expiry.isEmpty())) {
			expiry = "";
		}
		else if (expiry.length() >= 4) { 
			String mm = expiry.substring(2,4);
			String yy = expiry.substring(0,2);
			expiry = mm + "/" + yy;
		}
		return expiry;
	}
	
	public static String formatDateTime(ApOneData apOneData)
	{
		StringHelper stringHelper = StringHelper.getInstance();
		String date = stringHelper.insertSeparator("/", apOneData.getTlvString(0x009A), 2, false);
		String time = apOneData.getTlvString(0x9F21);
		// Only times longer than 4 characters are trimmed to their first 4 and given ":"
		// separators. Shorter values are appended as they are.
		if (time.length() > 4) {
			time = stringHelper.insertSeparator(":", time.substring(0,4), 2, false);
		}
		
		return date + " " + time;
	}
	
	private void resetCounters()
	{
		n_countLineAmountAdded = 0;
		m_bUseLowResolution = false;
	}
	
	/**
	 * Each call uses one amount line and is dropped once the cap is reached.
	 */
	public void addAmountLine(String text)
	{
		if (n_countLineAmountAdded < MAX_LINES_AMOUNT) {
			addRow(m_container_amount, text, null);
			n_countLineAmountAdded++;
		}
	}

	public void addAmountPair(String text1, String text2)
	{
		if (n_countLineAmountAdded < MAX_LINES_AMOUNT) {
			addRow(m_container_amount, text1, text2);
			n_countLineAmountAdded++;
		}
	}

	/**
	 * The check happens before adding 2, so the counter can exceed the cap. With 8 lines used,
	 * this row is still added and the count becomes 10.
	 */
	public void addAmountTallRow(String text1)
	{
		if (n_countLineAmountAdded < MAX_LINES_AMOUNT) {
			addTallRow(m_container_amount, text1);
			n_countLineAmountAdded += 2;
		}
	}

	public void addFooterRow(String text1)
	{
		addTallRow(footer, text1);
	}

	/**
	 * Returns "" for zero or negative lengths.
	 */
	public String buildSeparator(int length)
	{
		String sep = "";
		for (int i = 0; i < length; i++)
			sep += "=";
		
		return sep;
	}
	
	/**
	 * Setters do nothing when their view field is null. Because the amount counter is never reset,
	 * a second call rewrites the text fields but adds no amount rows, since the first call already
	 * reaches 9. Footer rows are added on every call.
	 */
	public void setUI(ApOneData apOneData)
	{
		set_billno("");
		set_salesstaff("");
		set_merchantname("DCC+INSTALMENT+BP SALE\nSAMPLE MERCHANT LTD");
		set_terminalno(apOneData.getTlvString(0x9F1C));
		set_merchantno(apOneData.getTlvString(0x9F16));
		set_cardtypenumber("VISA");
		String cardnumber = apOneData.getTlvString(0x005A);
		if (cardnumber != null) {
			// mask all but the last four digits
			char[] c = cardnumber.toCharArray();
			// Replaces all but the last four characters with 'X', so "1234567890123456" becomes
			// "XXXXXXXXXXXX3456". A value of four characters or fewer is left as is.
			for (int i = 0; i < c.length-4; i++) {
				c[i] = 'X';
			}
            cardnumber = new String(c);
		}
		set_cardnumber(cardnumber);
		set_txBig("SALE");
		set_tx("BP SALE");
		set_expiry(TransactionReceiptLinearLayout.formatExpiry(apOneData));
		set_batchno("");
		set_traceno(apOneData.getTlvString(0x9F41));
		set_datetime(TransactionReceiptLinearLayout.formatDateTime(apOneData));
		set_refno("164234");
		set_appcode("164234");
		addAmountPair("SALES", m_MONEYSYMBOL + apOneData.getBaseAmountText());
		addAmountPair("SALES - Other", m_MONEYSYMBOL + apOneData.getTipText());
		final String a3 = "HKD " + m_MONEYSYMBOL + apOneData.getTotalText();
		addAmountPair("TOTAL", a3);
		// The separator matches the length of the total text. For a total of "12.50", "HKD $12.50"
		// has 10 characters, giving ten "=".
		int l3 = (a3 != null) ? a3.length() : 0;
		final String b3 = buildSeparator(l3);
		String c3 = "";
		// The "(OFFLINE)" label is shown only when the transaction is complete, flag 80 is set and
		// flag 64 is not; otherwise the separator row has an empty label.
		if (apOneData.isTransactionComplete()) {
			if (apOneData.isFlag80Set()) {
				if (!apOneData.isFlag64Set()) {
					c3 = "(OFFLINE)";
				}
			}
		}
		addAmountPair(c3, b3);
		
		// These three lines bring the count to 7, and the tall status row below takes it to 9.
		addAmountLine("BONUS POINT/BALANCE");
		addAmountLine("0 POINTS = $0.00");
		addAmountLine("");
		if (apOneData.isTransactionComplete()) {
			if (apOneData.isFlag80Set()) {
				addAmountTallRow("- APPROVE -");
			} else {
				addAmountTallRow("- DECLINE -");
			}
		} else {
			addAmountTallRow("- CANCEL -");
		}
		
		// When the transaction is complete, flag 80 is set and flag 01 is set, the signature area
		// keeps its current visibility and no footer row is added. Every other branch hides it and
		// writes a footer row.
		if (apOneData.isTransactionComplete()) {
			if (apOneData.isFlag80Set()) {
				if (!apOneData.isFlag01Set()) {
						signatureLayout.setVisibility(LinearLayout.GONE);
						addFooterRow("NO SIGNATURE REQUIRED");
				}
				
			} else {
				signatureLayout.setVisibility(LinearLayout.GONE);
				addFooterRow("- DECLINE -");
			}
		} else {
			signatureLayout.setVisibility(LinearLayout.GONE);
			addFooterRow("- CANCEL -");
		}
	}

	/**
	 * Read by the row helpers each time a row is added, so it only affects rows added after this
	 * call.
	 */
	public void setUseLowResolution(boolean useLowResolution)
    {
        m_bUseLowResolution = useLowResolution;
    }

	public void set_appcode(String appcode) {
		if (m_val_appcode != null) {
			m_val_appcode.setText(appcode);
		}
	}

	public void set_batchno(String batchno) {
		if (m_val_batchno != null) {
			m_val_batchno.setText(batchno);
		}
	}

	public void set_billno(String billno) {
		if (m_val_billno != null) {
			m_val_billno.setText(billno);
		}
	}

	public void set_cardnumber(String cardnumber) {
		if (m_val_cardnumber != null) {
			m_val_cardnumber.setText(cardnumber);
		}
	}

	public void set_cardtypenumber(String cardtypenumber) {
		if (m_val_cardtypenumber != null) {
			m_val_cardtypenumber.setText(cardtypenumber);
		}
	}

	public void set_datetime(String datetime) {
		if (m_val_datetime != null) {
			m_val_datetime.setText(datetime);
		}
	}

	public void set_expiry(String expiry) {
		if (m_val_expiry != null) {
			m_val_expiry.setText(expiry);
		}
	}

	public void set_merchantname(String merchantname) {
		if (m_val_merchantname != null) {
			m_val_merchantname.setText(merchantname);
		}
	}

	public void set_merchantno(String merchantno) {
		if (m_val_merchantno != null) {
			m_val_merchantno.setText(merchantno);
		}
	}

	public void set_refno(String refno) {
		if (m_val_refno != null) {
			m_val_refno.setText(refno);
		}
	}

	public void set_salesstaff(String salesstaff) {
		if (m_val_salesstaff != null) {
			m_val_salesstaff.setText(salesstaff);
		}
	}

	public void set_terminalno(String terminalno) {
		if (m_val_terminalno != null) {
			m_val_terminalno.setText(terminalno);
		}
	}

	public void set_traceno(String traceno) {
		if (m_val_traceno != null) {
			m_val_traceno.setText(traceno);
		}
	}

	public void set_tx(String tx) {
		if (m_val_tx != null) {
			m_val_tx.setText(tx);
		}
	}

	public void set_txBig(String txBig) {
		if (m_val_txBig != null) {
			m_val_txBig.setText(txBig);
		}
	}
}
