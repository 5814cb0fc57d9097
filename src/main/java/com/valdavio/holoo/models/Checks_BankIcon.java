/*
 * Adds a bank icon name and raw icon bytes to the check record.
 */
package com.valdavio.holoo.models;

public class Checks_BankIcon extends Check{
	public String BankIcon;
	public byte[] iconData;
}
