package ir.jalderia.tncFramework.printer.handlers;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public abstract class AbstractPrinterCalculator<T> {
	public static class Column {
		public int leftMargine;

		public int width;
	}

	public abstract int appendARowTable(
			AbstractPrinterCalculator.Column[] colsIn, T[] values, int top,
			byte align, ByteArrayBuffer pageBuffer);

	protected abstract Integer[] getColsLength(T[] values);

	/**
	 * Gets the optimum dead width for every column.
	 */
	public Column[] getAppropriateColumnFeatures(ValueHolder VH, int pw,
			T[] values) {
		Column[] c;
		if (VH.getColWidth() == null) {
			if (VH.getUsageOfBalancedSpaceDistribution())
				c = this.generateColumnsSpecificationForValuesInBalancedWay(
						this.getColsLength(values), pw);
			else
				c = this.generateColumnsSpecificationForValuesUnbalanced(
						this.getColsLength(values), pw, VH.getAlign());
		} else
			c = calculateColumnsFeatures(VH.getColWidth(), pw);
		return c;
	}

	private Column[] generateColumnsSpecificationForValuesInBalancedWay(
			Integer[] widthsOfEachColumn, int maximumWidthOfThePaper) {
		int colNum = widthsOfEachColumn.length;
		AbstractPrinterCalculator.Column[] cols = new AbstractPrinterCalculator.Column[colNum];

		if (colNum == 1) {
			cols[0] = new AbstractPrinterCalculator.Column();
			cols[0].width = maximumWidthOfThePaper;
		} else {
			int pageWidth = maximumWidthOfThePaper - (colNum - 1) * 2;

			int totalSum = 0;
			int diff;
			int i;
			for (i = 0; i < colNum; i++) {
				cols[i] = new AbstractPrinterCalculator.Column();
				cols[i].width = widthsOfEachColumn[i];
				totalSum += cols[i].width;
			}
			if (totalSum != pageWidth) {
				float percentage;
				int reduce;
				int colTotal;
				diff = totalSum - pageWidth;
				colTotal = 0;
				for (i = 0; i < colNum; i++) {
					percentage = (float) cols[i].width / totalSum;
					reduce = Math.round(diff * percentage);
					cols[i].width = cols[i].width - reduce;
					colTotal += cols[i].width;// to be checked that similar to
												// total sum or not.

				}
				cols[0].width += pageWidth - colTotal; // dealing with rounding
														// issue if any
			}

			int colTotal = 0;
			for (i = 0; i < colNum; i++) {
				cols[i].leftMargine = colTotal;
				colTotal = colTotal + cols[i].width + 2;// adding 2 as a margin
			}
		}
		return cols;
	}

	private Column[] generateColumnsSpecificationForValuesUnbalanced(
			Integer[] widthsOfEachColumn, int maximumWidthOfThePaper,
			int align) {
		int colNum = widthsOfEachColumn.length;
		AbstractPrinterCalculator.Column[] cols = new AbstractPrinterCalculator.Column[colNum];

		if (colNum == 1) {
			cols[0] = new AbstractPrinterCalculator.Column();
			cols[0].width = maximumWidthOfThePaper;
		} else {
			int maximumAvaliableDeadSpace = maximumWidthOfThePaper
					- (colNum - 1) * 2;

			int totalSum = 0;
			int i;
			for (i = 0; i < colNum; i++) {
				cols[i] = new AbstractPrinterCalculator.Column();
				cols[i].width = widthsOfEachColumn[i];
				totalSum += cols[i].width;
			}

			// check to see whether the specified width is eq to total space or
			// not
			if (totalSum != maximumAvaliableDeadSpace) {
				int eachColumnIsWillingToHaveAutomatically = Math
						.round(maximumAvaliableDeadSpace / (float) colNum);
				int sumOfTheUnchangedColumns = 0;
				/**
				 * keeps the indexes of those columns that are wider than
				 * eachColumnIsWillingToHaveAutomatically.
				 */
				ArrayList<Integer> biggerThanTheWillingIndex = new ArrayList<Integer>(
						colNum);
				/**
				 * by comparing every column with
				 * eachColumnIsWillingToHaveAutomatically, the statistic
				 * will collect enough data in order to calculate a new width
				 * for each column.
				 */
				for (i = 0; i < colNum; i++) {
					if (cols[i].width <= eachColumnIsWillingToHaveAutomatically)
						sumOfTheUnchangedColumns += (cols[i].width + 2); // +2 :
																			// marin
					else
						biggerThanTheWillingIndex.add(i);
				}
				// create a subset of cols to handle in a separate calculation.
				if (biggerThanTheWillingIndex.size() > 0) {
					int remainingSpace = maximumWidthOfThePaper
							- sumOfTheUnchangedColumns;

					Integer[] newValues = new Integer[biggerThanTheWillingIndex
							.size()];

					for (i = 0; i < newValues.length; i++)
						newValues[i] = cols[biggerThanTheWillingIndex.get(i)].width;

					AbstractPrinterCalculator.Column[] colsTemp = generateColumnsSpecificationForValuesInBalancedWay(
							newValues, remainingSpace);
					for (i = 0; i < newValues.length; i++)
						cols[biggerThanTheWillingIndex.get(i)] = colsTemp[i];
				} else {
					if ((align & 1) > 0)
						cols[0].width += (maximumAvaliableDeadSpace - sumOfTheUnchangedColumns);
					else if ((align & 1) > 0)
						cols[cols.length - 1].width += (maximumAvaliableDeadSpace - sumOfTheUnchangedColumns);
				}

			}
			int colTotal = 0;
			for (i = 0; i < colNum; i++) {
				cols[i].leftMargine = colTotal;
				colTotal = colTotal + cols[i].width + 2;// adding 2 for considering
												// a margin
			}
		}
		return cols;
	}

	/**
	 * Calculates the column widths from the given percentages.
	 */
	private Column[] calculateColumnsFeatures(float[] colPercentages, int pw) {
		int maximumAvaliableDeadSpace = pw - colPercentages.length * 2;
		AbstractPrinterCalculator.Column c;

		int leftMarginSum = 0;
		AbstractPrinterCalculator.Column[] columns = new AbstractPrinterCalculator.Column[colPercentages.length];
		for (int i = 0; i < colPercentages.length; i++) {
			c = new AbstractPrinterCalculator.Column();

			c.leftMargine = leftMarginSum;
			// -----------percentage calculation------------
			c.width = (int) (maximumAvaliableDeadSpace * colPercentages[i] / 100f);

			leftMarginSum += (c.width + 2);// aborb space for margin
			columns[i] = c;
		}
		return columns;
	}

	/**
	 * Prints a single cell of a row.
	 * 
	 * @param currentRowHeight: needed to align data
	 */
	protected abstract void printACell(int currentRowHeight, int top,
			AbstractPrinterCalculator.Column c, T[] mapper, byte vh,
			ByteArrayBuffer page);
}
