/*
 * Holds the settings for one column of a list display: the field it reads, its caption, a width
 * weight, the component used to render it, and flags for float formatting, hiding, row numbering
 * and checking. Every constructor except the empty one sets the field name and caption, and falls
 * back to weight 1, isMethod false and the aHLable component unless given other values. Fields a
 * constructor does not take keep their Java defaults or initializers, and callers adjust them
 * afterwards through setters.
 */
package ir.jalderia.tncFramework.baseclass;

import ir.jalderia.tncFramework.baseclass.GlobalClass.ColumnComponent;

public class ColumnListConfig
{
	/**
	 * Leaves fieldName and caption null and weight 0, so toString returns null until setCaption is
	 * called; isCheck is still true from its initializer.
	 */
	public ColumnListConfig()  {}

	public ColumnListConfig(String FieldName , String Caption)
	{
		fieldName = FieldName;
		caption = Caption;
		weight = 1;
		isMethod = false;
		columnComponent = ColumnComponent.aHLable;
	}
	
	public ColumnListConfig(String FieldName ,String Caption , float Weight)
	{
		fieldName = FieldName;
		caption = Caption;
		weight = Weight;
		isMethod = false;
		columnComponent = ColumnComponent.aHLable;
	}

	/**
	 * Only this constructor sets lines; every other leaves it at 0.
	 */
	public ColumnListConfig(String FieldName ,String Caption , float Weight, int Lines)
	{
		fieldName = FieldName;
		caption = Caption;
		weight = Weight;
		isMethod = false;
		columnComponent = ColumnComponent.aHLable;
		lines = Lines;
	}

	public ColumnListConfig(String FieldName ,String Caption , float Weight , boolean IsMethod)
	{
		fieldName = FieldName;
		caption = Caption;
		weight = Weight;
		isMethod = IsMethod;
		columnComponent = ColumnComponent.aHLable;
	}
	
	/**
	 * The parameter named ColumnComponent shadows the enum type inside this body, so the
	 * assignment stores the argument.
	 */
	public ColumnListConfig(String FieldName,String Caption, float Weight ,boolean IsMethod , ColumnComponent ColumnComponent)
	{
		fieldName = FieldName;
		caption = Caption;
		weight = Weight;
		isMethod = IsMethod;
		columnComponent = ColumnComponent;
	}

	public ColumnListConfig(String FieldName,String Caption, boolean  isFloatFormat )
	{
		fieldName = FieldName;
		caption = Caption;
		weight = 1;
		isMethod = false;
		columnComponent = ColumnComponent.aHLable;
		this.isFloatFormat  =  isFloatFormat;
	}

	/**
	 * The Boolean check is unboxed when assigned to the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public ColumnListConfig(String FieldName,String Caption, boolean  isFloatFormat, Boolean check )
	{
		fieldName = FieldName;
		caption = Caption;
		weight = 1;
		isMethod = false;
		columnComponent = ColumnComponent.aHLable;
		this.isFloatFormat  =  isFloatFormat;
		this.isCheck = check;
	}

	private String fieldName;
	private String caption;
	/**
	 * Constructors without a weight argument use 1, while the no-argument constructor leaves it at
	 * 0.
	 */
	private float weight;
	private boolean isMethod;
	private boolean isFloatFormat;
	private ColumnComponent columnComponent;
	private int lines;
	private boolean isHide;
	private boolean showAlwaysColumn;
	private boolean isRowNumber;
	/**
	 * Defaults to true; only the Boolean constructor and setCheck change it.
	 */
	private boolean isCheck = true;
	public boolean getIsFloatFormat() {
		return isFloatFormat;
	}

	public void setIsFloatFormat(boolean isFloatFormat) {
		this.isFloatFormat = isFloatFormat;
	}



	public boolean isMethod() {
		return isMethod;
	}

	public void setMethod(boolean isMethod) {
		this.isMethod = isMethod;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
	
    /**
     * Returns the caption alone, so two configs with the same caption print identically.
     */
    public String toString(){
    	return caption;
    }

	public ColumnComponent getColumnComponent() {
		return columnComponent;
	}

	public void setColumnComponent(ColumnComponent columnComponent) {
		this.columnComponent = columnComponent;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean hide) {
		isHide = hide;
	}

	public boolean isShowAlwaysColumn() {
		return showAlwaysColumn;
	}

	public void setshowAlwaysColumn(boolean showAlwaysColumn) {
		this.showAlwaysColumn = showAlwaysColumn;
	}
	public boolean isRowNumber() {
		return isRowNumber;
	}

	public void setRowNumber(boolean rowNumber) {
		isRowNumber = rowNumber;
	}

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
