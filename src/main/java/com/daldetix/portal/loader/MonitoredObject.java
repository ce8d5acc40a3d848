package com.daldetix.portal.loader;

/**
 * MonitoredObject is a superclass for items representing files or
 * directories loaded on memory.
 * 
 *
 */

public abstract class MonitoredObject {
  
  /**
   * Enumerator that indicates the current status of the object
   * since the last reading.
   */
  
  static public enum MonitoredStatus {
    
    /**
     * The object has not been defined yet.
     */
    
    UNDEFINED,
    
    /**
     * The object has been created since the last reading.
     */
    
    NEW,
    /**
     * The object has been modified since the last reading.
     */
    
    MODIFIED,
    
    /**
     * The object has not been modified since the last reading.
     */
    
    NOT_MODIFIED,
    
    /**
     * The object has been deleted since the last reading.
     */
    
    DELETED;
  }
  
  /**
   * Current status of the object
   */
  
  protected MonitoredStatus status = MonitoredStatus.UNDEFINED;
  
  public MonitoredStatus getStatus() {
    return status;
  }
  public void setStatus(MonitoredStatus status) {
    this.status = status;
  }
  /**
   * UNDEFINED is the initial status. ItemLoader relies on it to spot loaded subitems that no
   * memory subitem matched.
   */
  public boolean isUndefined() {
    if (status == MonitoredStatus.UNDEFINED) return true;
    return false;
  }
  public boolean isNew() {
    if (status == MonitoredStatus.NEW) return true;
    return false;
  }
  public boolean isModified() {
    if (status == MonitoredStatus.MODIFIED) return true;
    return false;
  }
  public boolean isNotModified() {
    if (status == MonitoredStatus.NOT_MODIFIED) return true;
    return false;
  }
  /**
   * Deleted objects stay in ItemLoader's map until its next load, so callers can see the deletion
   * once.
   */
  public boolean isDeleted() {
    if (status == MonitoredStatus.DELETED) return true;
    return false;
  }
  /**
   * ItemLoader builds this as the father reference, the file separator and the name.
   */
  public String getReference() {
    return reference;
  }
  public void setReference(String reference) {
    this.reference = reference;
  }
  
  /**
   * Internal reference of the object on a MonitoredFilesystem.
   */
  
  protected String reference;
  
}
