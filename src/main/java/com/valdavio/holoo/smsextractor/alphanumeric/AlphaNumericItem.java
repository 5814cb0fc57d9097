/*
 * One token of converted text, either a number or an add or multiply marker, stored as a long with
 * its text span. itemFactory maps <+> to -1 and <*> to -2, and parses anything else with
 * Long.valueOf.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

public final class AlphaNumericItem {
	private int textStartIndex, textEndIndex;
	private long value;
	private int digitCount;
	
	private AlphaNumericItem(String value, int textStartIndex, int textEndIndex) {
		this.textStartIndex = textStartIndex;
		this.textEndIndex = textEndIndex;
		this.value = Long.valueOf(value);
		// Counts the characters of the source string, so "300" gives 3 and either marker gives 2.
		this.digitCount = value.length();
	}
	
	
	public int getTextStartIndex() {
		return textStartIndex;
	}
	
	public int getTextEndIndex() {
		return textEndIndex;
	}
	
	public long getValue() {
		return value;
	}
	
	public boolean isAddItem() {
		return value == -1;
	}
	
	public boolean isMultiplyItem() {
		return value == -2;
	}
	
	public boolean isOperandItem() {
		return value >= 0;
	}
	
	public int getDigitCount() {
		return digitCount;
	}


	public static AlphaNumericItem itemFactory(String itemCode, int startIndex, int endIndex) {
		if (itemCode.equals("<+>")) return new AlphaNumericItem("-1", startIndex, endIndex);
		else if (itemCode.equals("<*>"))  return new AlphaNumericItem("-2", startIndex, endIndex);
		else return new AlphaNumericItem(itemCode, startIndex, endIndex);
	}
}
