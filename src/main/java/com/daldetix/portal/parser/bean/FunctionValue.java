/*
 * Represents a named call with a list of parameter values, such as name(a, b). Equality needs
 * equal names and equal parameter collections, and toString prints the name followed by the
 * parameters in parentheses.
 */
package com.daldetix.portal.parser.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionValue extends Value {

  @Override
  public boolean equals (Object obj) {
    if (obj == null || !(obj instanceof FunctionValue)) return false;
    FunctionValue other = (FunctionValue) obj;
    if (((this.name == null && other.name == null) || (this.name != null && this.name.equals(other.name))) &&
        (this.parameters.equals(other.parameters)))
      return true;
    else return false;
  }
  
  protected String name;
  protected Collection<Value> parameters = new ArrayList<Value>();
  
  
  public FunctionValue() {
    super();
  }
  
  public FunctionValue(String name) {
    this();
    this.name = name;
  }

  /**
   * Keeps the given collection as is, so later addParameter calls add to the caller's collection.
   */
  public FunctionValue(String name, Collection<Value> parameters) {
    this(name);
    this.parameters = parameters;
  }
  
  public FunctionValue(String name, Value parameter) {
    this(name);
    this.addParameter(parameter);
  }
  
  public FunctionValue(String name, String stringParameter) {
    this(name);
    this.addParameter(stringParameter);
  }
  
  public String getName() { return this.name; }  
  public void setName(String name) { this.name = name; }
  
  public Collection<Value> getParameters() { return this.parameters; }
  /**
   * Casts to List, so parameters set from a collection that is not a List cannot be read by index.
   */
  public Value getParameter (int index) { return ((List<Value>) this.parameters).get(index); }
  public void setParameters(Collection<Value> parameters) { this.parameters = parameters; }
  /**
   * Null parameters are skipped, while the String overload always adds, wrapping null in a
   * SimpleValue.
   */
  public void addParameter(Value value) { if (value != null) this.parameters.add(value); }
  public void addParameter(String stringValue) { this.addParameter(new SimpleValue(stringValue)); }
    
  /**
   * Returns the only parameter when there is exactly one, and null for none or several, e.g.
   * f("x") gives "x" but f(a, b) gives null.
   */
  public Value getSingleValue() {
    if (this.parameters.size() == 1)
      return this.parameters.iterator().next();
    else return null;
  }
 
  @Override
  public ValueType getValueType() { return ValueType.FUNCTION; }
  
  @Override
  public String toString() {
    StringBuffer text = new StringBuffer();
    for (Value v : this.parameters)
      text.append((text.length() > 0 ? ", " : "") + v);
    return this.name + "(" + text + ")";
  }

}
