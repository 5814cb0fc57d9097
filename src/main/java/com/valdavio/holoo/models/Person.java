/*
 * Person record with an ID, a name and a TokenID.
 */
package com.valdavio.holoo.models;

public class Person {

	public Integer ID;
	public String Name;
	public Integer TokenID;
}
