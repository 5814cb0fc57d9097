/*
 * Rewrites word forms in text as digits, with switches for the shared lookup cache.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

public interface AlphaNumericConvertor {
	public String convert(String text);
	public void enableCache();
	public void clearCache();
}
