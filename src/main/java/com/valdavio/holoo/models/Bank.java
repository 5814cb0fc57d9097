/*
 * Bank record with title, icon name, five SMS text fields, the smsTitleLike string and raw icon
 * bytes.
 */
package com.valdavio.holoo.models;

public class Bank {

	public Integer ID;
	public String Title;
	public String Icon;
	public String smsTitleLike;


	public String Sms1;
	public String Sms2;
	public String Sms3;
	public String Sms4;
	public String Sms5;
	public byte[] icondata;
}
