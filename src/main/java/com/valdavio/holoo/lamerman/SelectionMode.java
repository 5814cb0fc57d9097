/*
 * Holds two int constants: 0 for create mode, 1 for open mode.
 */
package com.valdavio.holoo.lamerman;

public class SelectionMode {

	public final static int MODE_CREATE = 0;
	public final static int MODE_OPEN = 1;

}
