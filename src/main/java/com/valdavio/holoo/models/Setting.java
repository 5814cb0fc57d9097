/*
 * Key and value setting row with an ID and a Type string.
 */
package com.valdavio.holoo.models;

public class Setting {
	public Integer ID;
	public String Key;
	public String Value;
	public String Type;
}
