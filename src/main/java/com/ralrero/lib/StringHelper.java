package com.ralrero.lib;

public class StringHelper {
	private static final String m_className = "StringHelper";

	private static StringHelper m_inst = null;

	public static StringHelper getInstance() {
		if (m_inst == null) {
			m_inst = new StringHelper();
		}
		return m_inst;
	}

	private StringHelper() {
	}

	/**
	 * Puts separator between every group of "every" characters. Groups are counted from the left,
	 * or from the right when fromRight is true: ("/", "240315", 2, false) gives "24/03/15" and
	 * (",", "1234567", 3, true) gives "1,234,567". A null text gives an empty string.
	 */
	public String insertSeparator(String separator, String text, int every, boolean fromRight) {
		if (text == null) {
			LogHelper.logWarning(m_className, "insertSeparator, text is NULL");
			return "";
		}
		if (every < 1) {
			return text;
		}

		StringBuilder sb = new StringBuilder();
		int len = text.length();
		// characters in the first group: a short leading group when counting from the right
		int first = fromRight ? (len % every == 0 ? every : len % every) : every;
		for (int i = 0; i < len; i++) {
			if (i > 0 && (i - first) % every == 0 && i >= first) {
				sb.append(separator);
			}
			sb.append(text.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Groups the integer digits of an amount by thousands and keeps the sign and the decimal
	 * part: "-1234567.80" gives "-1,234,567.80".
	 */
	public String formatThousands(String amount) {
		if (amount == null) {
			LogHelper.logWarning(m_className, "formatThousands, amount is NULL");
			return "";
		}

		String sign = "";
		String digits = amount;
		if (digits.startsWith("-") || digits.startsWith("+")) {
			sign = digits.substring(0, 1);
			digits = digits.substring(1);
		}

		String fraction = "";
		int dot = digits.indexOf('.');
		if (dot >= 0) {
			fraction = digits.substring(dot);
			digits = digits.substring(0, dot);
		}

		return sign + insertSeparator(",", digits, 3, true) + fraction;
	}
}
