/*
 * Holds an ordered collection of values; equality compares the element collections, and toString
 * joins the elements' own strings inside square brackets.
 */
package com.daldetix.portal.parser.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayValue extends Value {

  @Override
  public boolean equals (Object obj) {
    if (obj == null || !(obj instanceof ArrayValue)) return false;
    else return this.elements.equals(((ArrayValue) obj).elements);
  }
  
  protected Collection<Value> elements = new ArrayList<Value>();
  
  public Collection<Value> getElements() { return this.elements; }
  /**
   * Casts to List, so any collection given to setValues must be a List for index access to work.
   */
  public Value getElement (int index) { return ((List<Value>) this.elements).get(index); }
  public void setValues (Collection<Value> values) { this.elements = values; }
  /**
   * Null values are skipped.
   */
  public void addValue (Value value) { if (value != null) this.elements.add(value); }

  @Override
  public ValueType getValueType() { return ValueType.ARRAY; }
  
  @Override
  public String toString() {
    StringBuffer text = new StringBuffer();
    for (Value v : this.elements)
      text.append((text.length() > 0 ? ", " : "") + v);
    return "[" + text + "]";
  }
}
