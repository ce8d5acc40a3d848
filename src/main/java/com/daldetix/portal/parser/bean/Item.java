/*
 * Holds a named tree node of attributes and nested subitems, each kept in insertion order in a
 * list and by name in a map for lookup. addSubitem numbers children from one in arrival order, and
 * compareTo sorts by that position, then by name. toString renders the tree recursively in a
 * braces layout, indenting each level with a tab.
 */
package com.daldetix.portal.parser.bean;

import com.daldetix.portal.loader.MonitoredObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that represents the contents and build a configuration item. 
 */
public class Item extends MonitoredObject implements Comparable<Item> {

  /**
   * One-based order among the parent's subitems, set by addSubitem; it stays zero for an item
   * never added to a parent.
   */
  protected int position;
  protected String name;
  protected List<Attribute> attributes;
  protected Map<String, Attribute> attributesMap;
  protected List<Item> subitems;
  protected Map<String, Item> subitemsMap;
  
  protected boolean ignoreSemantics = false; // enable ignoring semantics for this item
  
  public Item () {
    super();
    this.attributes = new ArrayList<Attribute>();
    this.attributesMap = new HashMap<String, Attribute>(16);
    this.subitems = new ArrayList<Item>();
    this.subitemsMap = new HashMap<String, Item>(8);
  }
  
  public Item (String name) {
    this();
    this.setName(name);
  }
  
  
  public int getPosition() { return this.position; }
  protected void setPosition (int position) {this.position = position; }
  
  public String getName() { return this.name; }
  public void setName(String name) { this.name = name; }
  
  public List<Attribute> getAttributes() { return this.attributes; }
  public boolean hasAttributes() {
    if (this.attributes.size() > 0) return true;
    else return false;
  }
  public Attribute getAttribute(String name) { return this.attributesMap.get(name); }
  public Value getAttributeValue(String name) {
    Attribute a = this.attributesMap.get(name);
    return (a != null ? a.getValue() : null); 
  }
  public String getAttributeSimpleValue(String name) {
    Attribute a = this.attributesMap.get(name);
    return (a != null ? a.getSimpleValue() : null); 
  }
  /**
   * A second attribute with the same name stays in the list but replaces the first in the map, so
   * lookups by name see the latest one.
   */
  public void addAttribute(Attribute attribute) {
    if (attribute != null) {
      this.attributes.add(attribute);
      this.attributesMap.put(attribute.getName(), attribute); 
    }
  }
  public void addAttribute (String name, Value value) {
    this.addAttribute(new Attribute(name, value));
  }  

  public List<Item> getSubitems() { return this.subitems; }
  public boolean hasSubitems() {
    if (this.subitems.size() > 0) return true;
    else return false;
  }
  public Item getSubitem(String subitemName) {
    return this.subitemsMap.get(subitemName);
  }
  public void addSubitem(Item subitem) {
    if (subitem != null) {
      // The position is the list size before adding plus one, e.g. the third child gets 3; the
      // duplicate-name rule for attributes holds for the map here too.
      subitem.setPosition(this.subitems.size() + 1);
      this.subitems.add (subitem);
      this.subitemsMap.put(subitem.getName(), subitem);
    }
  }
  /**
   * Removes the map entry first, then removes that item from the list; the positions of the
   * remaining subitems stay as they were.
   */
  public boolean removeSubitem(String subitemName) {
    Item subitem = this.subitemsMap.remove(subitemName);
    if (subitem != null)
      this.subitems.remove(subitem);
    if (subitem != null) return true;
    else return false;
  }
  
  public boolean isIgnoreSemantics() { return this.ignoreSemantics; }
  public void setIgnoreSemantics(boolean flag) {this.ignoreSemantics = flag; }

  @Override
  public int compareTo(Item item) {
    // Orders by position first, e.g. positions 2 and 5 give -3, and only equal positions fall back
    // to comparing names.
    int comparison = this.getPosition() - item.getPosition();
    if (comparison == 0)
      comparison = this.getName().compareTo(item.getName());
    return comparison;
  }
  
  public String toString(boolean includeThis, String indentbase) {
    StringBuffer text = new StringBuffer();
    if (includeThis)
      text.append(indentbase + this.name + " {\n");
    for (Attribute a : this.attributes)
      text.append(indentbase + (includeThis ? "\t" : "") + a + "\n");
    // Subitems are set apart by an extra blank line from any attributes before them and from each
    // other.
    boolean addNewLine = (this.attributes.size() > 0 ? true: false);
    for (Item i : this.subitems) {
      // Children get this item's indent plus a tab only when this item's own header is printed, so
      // toString(false) lists the top-level content without braces or extra indent.
      text.append((addNewLine ? "\n" : "") + i.toString(true, indentbase + (includeThis ? "\t" : "")) + "\n");
      addNewLine = true;
    }
    if (includeThis) 
      text.append(indentbase + "}");
    return text.toString();  
  }
  
  public String toString(boolean includeThis) {
    return this.toString(includeThis, "");
  }
  
  @Override
  public String toString() {
    return this.toString(true, "");
  }
}
