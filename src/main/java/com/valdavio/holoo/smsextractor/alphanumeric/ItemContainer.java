/*
 * Holds the tagged values of one number. put accepts or rejects each value. calculateResult, which
 * must run before the getters, sums the operands between multiply markers and scales each run by
 * the value just before its marker.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

import java.util.ArrayList;

public class ItemContainer {
	private int textStartIndex, textEndIndex;
	private long result;
	private ArrayList<AlphaNumericItem> items;

	public ItemContainer() {
		items = new ArrayList<AlphaNumericItem>();
	}

	/**
	 * Rejects a zero operand once two items are held. It also rejects a value that is not a
	 * multiple of 1000 if it follows an add marker and the item two back has no more digits: 3
	 * after 20,+ stays, but 30 does not.
	 */
	public void put(AlphaNumericItem item) {
		int size = items.size();
		if (size >= 2
				&& item.isOperandItem()
				&& (item.getValue() % 1000 != 0 && items.get(size - 1).isAddItem() && items.get(size - 2).getDigitCount() <= item.getDigitCount() || item.getValue() == 0)
				) {
			throw new AlphaNumericEndOfNumberException(item);
		}

		items.add(item);
	}

	/**
	 * Items 2,+,1000,*,300,+,5,+ give 2*1000 + 305 = 2305.
	 */
	public void calculateResult() {
		int i = 0;
		int length = items.size();
		long result = 0;

		while (i < length) {
			int breakPoint = getBreakPoint(i);

			long factor;
			int startIndex;
			if (breakPoint < length) {
				factor = items.get(breakPoint - 1).getValue();
				startIndex = breakPoint - 2;
			} else {
				factor = 1;
				startIndex = breakPoint - 1;
			}

			int currentValue = 0;
			for (int j = startIndex; j >= i; --j) {
				if (items.get(j).isOperandItem()) currentValue += items.get(j).getValue();
			}

			//edge case: 1000
			if (currentValue == 0 && factor > 1) {
				result = factor;
			} else result += (factor * currentValue);
			i = breakPoint + 1;
		}

		this.result = result;
		textStartIndex = items.get(0).getTextStartIndex();
		textEndIndex = items.get((items.size() - 1)).getTextEndIndex();
	}


	private int getBreakPoint(int starPoint) {
		int i = starPoint;
		for (; i < items.size(); ++i) {
			if (items.get(i).isMultiplyItem()) break;
		}

		return i;
	}


	public int getTextStartIndex() {
		return textStartIndex;
	}

	public int getTextEndIndex() {
		return textEndIndex;
	}

	public long getResult() {
		return result;
	}
}
