/*
 * Holds two ints, PayedCheckID and RecievedCheckID, as instance fields.
 */
package com.valdavio.holoo.models.settings;

public class StaticValues {
	
public int PayedCheckID;
public int RecievedCheckID;

}
