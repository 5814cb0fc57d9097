/*
 * Loan payment extended with bank icon name and bytes, bank name, person name and category title.
 */
package com.valdavio.holoo.models;

public class Payment_BankIcon extends LoanPayment {
	public String BankIcon;
	public byte[] iconData;
	public String BankName;
	public String PersonName;
	public String categoryTitle;
}
