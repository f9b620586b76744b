/*
 * Plain holder of one value-label pair. No splitting happens here, so callers set both parts.
 */
package com.raldanix.property;

/**
 * One entry of a property list in "value-label" form.
 */
public class PropertyBean {

	/** The value, the part before the first '-'. */
	private String value;

	/** The label, the part after the first '-'. */
	private String label;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
