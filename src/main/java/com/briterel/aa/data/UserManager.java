/*
 * Holds the logged-in user as a process-wide singleton, saved with Java serialization to user2.dat
 * in the app's data directory, with reads and writes guarded by the class monitor. Saving or
 * clearing sends an in-app broadcast tagged with the sender's process id. The receiver registered
 * in the constructor marks the cached user stale when the broadcast comes from another process, so
 * the next loadUser reads the file again. loadUser also checks that the file still exists at most
 * once a minute.
 */
package com.briterel.aa.data;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;

import com.briterel.aa.WtsApp;
import com.briterel.aa.entry.User2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.nio.channels.FileLock;

import unnamed.PreferenceStore2;

public final class UserManager extends BroadcastReceiver {

  public static final String DATA_DIR = WtsApp.getContext().getApplicationInfo().dataDir + "/";
  /**
   * volatile because isLoggedIn reads it without taking the lock.
   */
  public volatile User2 user;
  public volatile boolean stale;
  public static UserManager instance;
  /**
   * Starts at 0, so the first loadUser always checks for the file.
   */
  public long lastCheckTime;

  private UserManager() {
    final Application application = WtsApp.getApplication();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.briterel.fqtd.ACTION_USER_CHANGED");
    application.registerReceiver(this, intentFilter);
  }

  public static UserManager getInstance() {
    if (instance == null) {
      synchronized (UserManager.class) {
        if (instance == null) {
          instance = new UserManager();
        }
      }
    }
    return instance;
  }

  /**
   * The context is not used; the result is the calling process's pid.
   */
  public static int getProcessId(Context context) {
    return android.os.Process.myPid();
  }

  /**
   * Any exception skips the remaining clearing steps, but the change is still broadcast.
   */
  public void clearUser() {
    synchronized (UserManager.class) {
      user = null;
      try {
        File f = new File(DATA_DIR, "user2.dat");
        f.delete();

        CookieStore cookieStore = ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore();
        cookieStore.removeAll();
        CookieManager.getInstance().removeAllCookie();
        PreferenceStore2.getDefault().put("userInfo", "");
        PreferenceStore2.getDefault().put(PreferenceStore2.KEY_TOKEN, "");
        PreferenceStore2.getDefault().put(PreferenceStore2.KEY_SECRET, "");

      }
      catch (Exception e) {
        e.printStackTrace();
      }
      broadcastUserChanged();
    }
  }

  public User2 loadUser() {
    synchronized (UserManager.class) {
      // abs also triggers the check if the clock moved backwards. When the file is missing,
      // lastCheckTime is left as it was, so the next call checks again.
      if (Math.abs(lastCheckTime - System.currentTimeMillis()) > 60000) {
        File file = new File(DATA_DIR, "user2.dat");
        if (!file.exists()) {
          user = null;
          return null;
        }
        lastCheckTime = System.currentTimeMillis();
      }
      // Reads the file when nothing is cached or another process changed the user. Callers get
      // user.clone(), not the cached object.
      if (user == null || stale) {
        ObjectInputStream ois = null;
        try {
          File f = new File(DATA_DIR, "user2.dat");
          ois = new ObjectInputStream(new FileInputStream(f));
          User2 user = (User2)ois.readObject();
          ois.close();
          if (user != null && user.check()) {
            this.user = user;
            return this.user.clone();
          }
        }
        catch (Exception e) {
          // An unreadable file is treated as a logout, which deletes it, clears cookies and
          // tokens, and broadcasts.
          clearUser();
          user = null;
        }
        stale = false;
        return null;
      }
      return user.clone();
    }
  }

  public boolean isLoggedIn(Context ctx) {
    File file = new File(DATA_DIR, "user2.dat");
    if (!file.exists()) return false;

    if (user == null) {
      loadUser();
    }

    return user != null && user.check();
  }

  public boolean saveUser(User2 user) {
    synchronized (UserManager.class) {
      if (user == null || !user.check()) {
        return false;
      }
      File f = new File(DATA_DIR, "user2.dat");
      FileLock lock = null;
      try {
        if (!f.exists()) {
          f.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(f);
        // The write happens under an exclusive lock on the file channel, released in finally;
        // opening the stream has already truncated the file.
        lock = fos.getChannel().lock();
        if (lock.isValid()) {
          ObjectOutputStream oos = new ObjectOutputStream(fos);
          oos.writeObject(user);
          oos.flush();
          oos.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        if (lock != null) {
          try {
            lock.release();
          }
          catch (Exception e) {
          }
        }
      }

      // The cache is replaced even if writing threw, and true is returned whenever the clone
      // passes check().
      this.user = user.clone();
      if (this.user != null && this.user.check()) {
        broadcastUserChanged();
        return true;
      }
      return false;
    }
  }

  public final void broadcastUserChanged() {
    Application application = WtsApp.getApplication();
    final Intent intent = new Intent();
    int processId = getProcessId(application);
    intent.putExtra("fromProcess", processId);
    intent.setAction("com.briterel.fqtd.ACTION_USER_CHANGED");
    // setPackage limits delivery to this app's own receivers.
    intent.setPackage(application.getPackageName());
    application.sendBroadcast(intent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int fromProcessId = intent.getIntExtra("fromProcess", 0);
    // Own-process broadcasts are ignored; a missing extra reads as 0, which differs from the pid,
    // so it marks the cache stale.
    if (getProcessId(context) != fromProcessId) {
      synchronized (UserManager.class) {
        stale = true;
      }
    }
  }
}
