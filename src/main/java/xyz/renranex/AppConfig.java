/*
 * Keeps app-wide settings in one lazily created instance: the Application, package and channel
 * names, debug flag, and the current store and staff ids. Setters return the instance so calls can
 * be chained, and getters return whatever was last set. getContext and getResources depend on
 * setApplication having run first.
 */
package xyz.renranex;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class AppConfig {
  private static AppConfig instance;

  private String staffId;
  private String storeId;
  private Application application;
  private String packageName;
  private String channelName;
  private boolean debug;

  /**
   * Creates the instance on the first call. The second null check inside the class lock stops two
   * threads that both saw null from each building one.
   */
  public static AppConfig getInstance() {
    if (instance == null) {
      synchronized (AppConfig.class) {
        if (instance == null) {
          instance = new AppConfig();
        }
      }
    }
    return instance;
  }

  public AppConfig setApplication(Application application) {
    this.application = application;
    return this;
  }

  public AppConfig setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public AppConfig setChannelName(String channelName) {
    this.channelName = channelName;
    return this;
  }

  public AppConfig setDebug(boolean debug) {

    this.debug = debug;
    return this;
  }

  public String getStoreId() {
    return storeId;
  }

  public AppConfig setStoreId(String storeId) {
    this.storeId = storeId;
    return this;
  }

  public String getStaffId() {
    return staffId;
  }

  public AppConfig setStaffId(String staffId) {
    this.staffId = staffId;
    return this;
  }

  public Context getContext() {
    return application;
  }

  public Resources getResources() {
    return application.getResources();
  }

  public String getPackageName() {
    return packageName;
  }

  public String getChannelName() {
    return channelName;
  }

  public boolean isDebug() {
    return debug;
  }

  /**
   * Drops the last dot-separated segment, so "a.b.c" gives "a.b". A name with no dot makes
   * lastIndexOf return -1, and substring then throws.
   */
  public String getParentPackage() {
    return packageName.substring(0, packageName.lastIndexOf("."));
  }

  /**
   * Returns a fixed literal instead of reading anything at runtime.
   */
  public long getBuildTimestamp() {
    return 1534767689715L;
  }
}
