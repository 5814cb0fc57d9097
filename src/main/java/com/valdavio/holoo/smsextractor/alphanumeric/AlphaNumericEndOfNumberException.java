/*
 * Unchecked exception that carries the rejected item, so the caller can open a new group with it.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

public class AlphaNumericEndOfNumberException extends RuntimeException {
	
	private AlphaNumericItem item;
	
	public AlphaNumericEndOfNumberException(AlphaNumericItem item) {
		this.item = item;
	}
	
	public AlphaNumericItem getItem() {
		return item;
	}
}
