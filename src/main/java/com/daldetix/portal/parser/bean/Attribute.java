/*
 * Models one name=value pair with an optional modifier. The string constructor and setter wrap the
 * text in a SimpleValue, and getSimpleValue returns the text only when the value is simple.
 */
package com.daldetix.portal.parser.bean;

public class Attribute {

  @Override
  public boolean equals (Object obj) {
    if (obj == null || !(obj instanceof Attribute)) return false;
    Attribute other = (Attribute) obj;
    // For two attributes to match, each of name, value and modifier must be null in both or equal.
    if (((this.name == null && other.name == null) || (this.name != null && this.name.equals(other.name))) &&
        ((this.value == null && other.value == null) || (this.value != null && this.value.equals(other.value))) &&
        ((this.modifier == null && other.modifier == null) || (this.modifier != null && this.modifier.equals(other.modifier))))
      return true;
    else return false;
  }

  protected String name;
  protected String modifier;
  protected Value value;
  
  
  public Attribute (String name) {
    super();
    this.name = name;
  }

  public Attribute (String name, Value value) {
    this(name);
    this.value = value;
  }
  
  public Attribute (String name, String stringValue) {
    this(name);
    this.setValue(stringValue);
  }
  
  public String getName() { return this.name; }
  public void setName(String name) { this.name = name; }
  
  public String getModifier() { return this.modifier; }
  public void setModifier(String modifier) { this.modifier = modifier; }
  
  public Value getValue() { return this.value; }
  public void setValue(Value value) { this.value = value; }
  /**
   * Wraps even a null string, giving a SimpleValue whose text is null rather than a null value.
   */
  public void setValue(String stringValue) {setValue(new SimpleValue(stringValue)); }
  
  public String getSimpleValue() {
    if (this.getValue() != null)
      return this.getValue().getSimpleValue();
    else return null;
  }
  
  @Override
  public String toString() {
    StringBuffer text = new StringBuffer();
    if (this.modifier != null)
      text.append(this.modifier + ":");
    // A modifier is printed before the name with a colon, and a missing value prints as an empty
    // quoted string, e.g. m:a="".
    text.append(this.name + "=" + (this.value != null ? this.value : "\"\""));
    return text.toString();
  }
}
