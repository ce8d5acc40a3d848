package com.daldetix.portal.loader;

/**
 * LoadedFile is used to transfer a representation of a loaded file
 * to a Parser implementation.
 * 
 *
 */

public class LoadedFile extends FileDescriptor {
  
  /**
   * Content of the loaded file.
   */
  
  private String content;
  
  /**
   * The caller fills this before the file reaches ItemLoader.loadItem. The parser reads the item
   * from it.
   */
  public String getContent() {
    return content;
  }
  public void setContent(String content) {
    this.content = content;
  }

  public LoadedFile(String name, String path) {
    super(name, path);
  }
  public LoadedFile(String name, String path, String directoryReference, long lastModifiedDate, MonitoredStatus status) {
    super(name, path, directoryReference, lastModifiedDate, status);
  }
  public LoadedFile(FileDescriptor fileDescriptor) {
    super(fileDescriptor);
  }
  /**
   * Gives, for example, "app.cfg (NEW)".
   */
  public String toString() {
    return name + " (" + getStatus() + ")";
  }
}
