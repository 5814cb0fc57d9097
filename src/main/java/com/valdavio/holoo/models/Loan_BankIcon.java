/*
 * Loan record extended with bank icon name and bytes, bank name and person name.
 */
package com.valdavio.holoo.models;

public class Loan_BankIcon extends Loan {
	public String BankIcon;
	public byte[] iconData;
	public String BankName;
	public String PersonName;
}
