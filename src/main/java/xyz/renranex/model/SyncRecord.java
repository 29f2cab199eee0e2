/*
 * Plain mutable record for one sync entry: a name and a title that default to empty strings, a
 * start and an end time, enabled and dirty flags, and a retry counter that starts at 0. It holds
 * no logic; callers set and read each field directly.
 */
package xyz.renranex.model;

public class SyncRecord {

  private String name = "";
  private String title = "";
  private long startTime;
  private long endTime;
  private boolean enabled = false;
  private boolean dirty = false;
  private int retryCount = 0;

  public SyncRecord() {
  }

  /**
   * Routes both times through their setters; every other field keeps its default.
   */
  public SyncRecord(long startTime, long endTime) {
    setStartTime(startTime);
    setEndTime(endTime);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
}
