/*
 * Wraps a single text value; it equals another SimpleValue whose text is equal or also null.
 */
package com.daldetix.portal.parser.bean;

public class SimpleValue extends Value {

  @Override
  public boolean equals (Object obj) {
    if (obj == null || !(obj instanceof SimpleValue)) return false;
    SimpleValue other = (SimpleValue) obj;
    if ((this.value == null && other.value == null) || (this.value != null && this.value.equals(other.value)))
      return true;
    else return false;
  }
  
  protected String value;

  public SimpleValue() {
    super();
  }
  
  public SimpleValue(String value) {
    this();
    this.value = value;
  }
  
  
  public String getValue() { return this.value; }
  public void setValue(String stringValue) { this.value = stringValue; }
  
  @Override
  public ValueType getValueType() { return ValueType.SIMPLE; }
  
  @Override
  public String toString() {
    // Always prints in double quotes, with null shown as empty, e.g. abc prints as "abc" and null
    // prints as "".
    return "\"" + (this.value != null ? this.value : "") + "\"";
  }
}
