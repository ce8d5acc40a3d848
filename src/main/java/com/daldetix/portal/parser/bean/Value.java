/*
 * Base of the three value kinds; each subclass reports its ValueType, which the is* tests and
 * getSimpleValue use instead of instanceof checks.
 */
package com.daldetix.portal.parser.bean;

public abstract class Value {
  
  public enum ValueType {SIMPLE, FUNCTION, ARRAY};
  
  public abstract ValueType getValueType();
  
  /**
   * Gives the text only for simple values, and null for functions and arrays.
   */
  public String getSimpleValue() { 
    if (isSimple())
      return ((SimpleValue) this).getValue();
    else return null; 
  }
  public boolean isSimple() {
    if (this.getValueType() == ValueType.SIMPLE)
      return true;
    else return false;
  }
  public boolean isFunction() {
    if (this.getValueType() == ValueType.FUNCTION)
      return true;
    else return false;
  }
  public boolean isArray() {
    if (this.getValueType() == ValueType.ARRAY)
      return true;
    else return false;
  }
}
