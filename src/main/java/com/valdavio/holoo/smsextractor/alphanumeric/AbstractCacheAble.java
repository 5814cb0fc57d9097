/*
 * Gives each converter a lookup map, either built by populateMemory or reused from the one static
 * map that enableCache publishes for every subclass.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

import java.util.HashMap;

public abstract class AbstractCacheAble {

	final HashMap<String, String[]> memory;
	private static HashMap<String, String[]> staticMemo;

	public AbstractCacheAble() {
		if (staticMemo != null) {
			memory = staticMemo;
		} else {
			memory = new HashMap<String, String[]>();
			populateMemory();
		}
	}
	
	public void enableCache() {
		staticMemo = memory;
	}
	
	public void clearCache() {
		staticMemo = null;
	}

	protected abstract void populateMemory();
}
