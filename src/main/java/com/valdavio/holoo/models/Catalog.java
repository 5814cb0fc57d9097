/*
 * Catalog entry with creation time, type, catalog text, a sent flag and a trace value.
 */
package com.valdavio.holoo.models;

public class Catalog {

	public long ID;
	public long CreateOn;
	public String Type;
	public String Catalog;
	public boolean IsSent;
	public long Trace;
}
