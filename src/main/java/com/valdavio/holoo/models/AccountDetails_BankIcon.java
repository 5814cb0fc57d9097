/*
 * Extends the account-detail record with a bank icon name, raw icon bytes and a full category
 * title.
 */
package com.valdavio.holoo.models;

public class AccountDetails_BankIcon extends AccountDetails {
	public String BankIcon;
	public byte[] iconData;

	public String fullCatTitle;

}
