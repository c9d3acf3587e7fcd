/*
 * Plain mutable holder with no checks: each of the seven values has its own setter and getter, and
 * unset ones read as null, 0 or false.
 */
package com.norvalia.BeansLib;

/**
 * One input field of a bill-payment service (UB_GetFieldList): FLDID, FLDNAME, FLDTYPE, MAXLEN,
 * ISPF (primary field), ISAF (amount field) and whether it is mandatory.
 */
public class UBSerFieldGeSe {

	private String fieldId, fieldName, fieldType;
	/**
	 * The primary and amount fields are kept as ints rather than booleans, so a caller tests their
	 * values itself; maxlength holds the MAXLEN value.
	 */
	private int maxlength, primaryField, amountField;
	private boolean mandatory;

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public String getFieldId() {
		return fieldId;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getFieldType() {
		return fieldType;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}
	public int getMaxlength() {
		return maxlength;
	}

	public void setPrimaryField(int primaryField) {
		this.primaryField = primaryField;
	}
	public int getPrimaryField() {
		return primaryField;
	}

	public void setAmountField(int amountField) {
		this.amountField = amountField;
	}
	public int getAmountField() {
		return amountField;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	/**
	 * The mandatory flag alone uses an is-prefixed getter.
	 */
	public boolean isMandatory() {
		return mandatory;
	}
}
