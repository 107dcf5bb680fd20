/*
 * Holds one parsed response made of an eid byte array, a status byte array and a map of TLV
 * records keyed by tag. It turns tag values into amounts, tests bits of the second status byte,
 * and decides whether the transaction completed. Amount getters chain together: getTlvString
 * supplies a tag's value as text, parseAmount reads that text as minor units, and
 * formatAmountMasked renders the result. The status helpers expect status to hold at least two
 * bytes, and tlvMap must be set before any amount is read.
 */
package com.ralrero.lib.data;

import com.ralrero.lib.HexConverter;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.StringHelper;

import java.util.HashMap;

public class ApOneData
{
	private static final String m_className = "Data_AP_ONE" ;
    private static String SIGNATURE_FILE_PATH = "" ;
	
	public byte[] eid;
	public byte[] status;
	public HashMap<Integer, Tlv> tlvMap;
	
	private boolean m_bSuccesLoadData ;
	
    /**
     * Reads the text as a base-10 count of hundredths, so "12345" gives 123.45. Null or empty text
     * gives 0.0. Text that is not a number, or is too large for a long, is logged and also gives
     * 0.0.
     */
    private double parseAmount( String a_str )
	{
		double dval = 0.0 ;
		
		if ( a_str != null && !a_str.equals("") )
		{
			try
			{
	    		long l_val = Long.parseLong( a_str, 10 ) ;
	    		dval = (double) l_val / 100 ;
			}
			catch ( NumberFormatException nfex )
			{
				LogHelper.logError( m_className, "getInputAmountLong, NumberFormatException: " + nfex.toString() ) ;
			}
		}
		
		return dval ;
	}

	/**
	 * ANDs the mask with status[1] and keeps the low 8 bits. For example, mask 0x40 with status[1]
	 * 0xC1 gives 0x40.
	 */
	private int maskStatus( byte mask )
	{
		int val = 0 ;
		
		val = mask & status[1] ;
		val = val & 0xFF ;
		
		return val ;
	}
	
	private boolean isFlagSet( byte mask )
	{
		return (maskStatus(mask) != 0) ;
	}
	
    public double getBaseAmount()
	{
		return parseAmount( getTlvString( 0x9F02 ) ) ;
	}
	
    public double getTipAmount()
	{
		return parseAmount( getTlvString( 0x9F03 ) ) ;
	}
	
	public String getTipText()
	{
		return formatAmount( getTipAmount() ) ;
	}

	public String getBaseAmountText()
	{
		return formatAmount( getBaseAmount() ) ;
	}

    /**
     * Always applies the thousands formatting, because it passes true.
     */
    public String formatAmount( double a_val )
	{
		return formatAmountMasked( a_val, true ) ;
	}

	public String formatAmountMasked( double a_val, boolean a_bCount2Digit )
	{
		// String.format without a Locale uses the default format locale, so the decimal separator
		// follows the device settings.
		String l_val = String.format("%.2f", a_val);
		
		if ( a_bCount2Digit == true )
			l_val = StringHelper.getInstance().formatThousands( l_val ) ;
		
		return l_val ;
	}
	
    /**
     * Each part is parsed again from its tag on every call, and the two values are added before
     * formatting.
     */
    public double getTotalAmount()
	{
		return getBaseAmount() + getTipAmount() ;
	}

    public String getTotalText()
	{
		return getTotalTextMasked( true ) ;
	}

    public String getTotalTextMasked( boolean a_bCount2Digit )
	{
		return formatAmountMasked( getTotalAmount(), a_bCount2Digit ) ;
	}
	
    /**
     * Returns "" when the tag is absent or the converter returns null, and parseAmount turns that
     * into 0.0.
     */
    public String getTlvString(int t)
    {
    	 HexConverter hexConverter = HexConverter.getInstance();
    	 
    	
    	Tlv tlv = tlvMap.get(t);
    	String res = "";
    	if(tlv != null)
    	{
    		String tmp = hexConverter.toHex(tlv.value);
    		if(tmp != null)
    		{
    			res = tmp;
    		}
    	}
    	
    	return res;
    	
    }

    public boolean isFlag64Set()
	{
		return isFlagSet( (byte)0x40 ) ;
	}

    public boolean isFlag01Set()
	{
		return isFlagSet( (byte)0x01 ) ;
	}

    public boolean isFlag80Set()
	{
		return isFlagSet( (byte)0x80 ) ;
	}

    /**
     * Complete only when every eid byte and status[0] are zero. Each nonzero eid byte is shifted
     * by a multiple of 8 within the int, so it always leaves the combined value nonzero. An empty
     * eid counts as zero.
     */
    public boolean isTransactionComplete()
	{
		int val_eid = 0 ;

		for ( int n = 0; n < eid.length; n++ )
			val_eid |= ((eid[n] & 0xFF) << (8*n)) ;

		if ( val_eid != 0 )
		{
			LogHelper.logWarning( m_className, "isTransactionComplete, val_eid is not zero, val: " + val_eid ) ;
			return false ;
		}

		if ( status[0] != 0 )
		{
			LogHelper.logWarning( m_className, "isTransactionComplete, m_sts[0] is not zero, val: " + (status[0] & 0xFF) ) ;
			return false ;
		}
		
		return true ;
	}
    
}
