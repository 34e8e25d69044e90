/*
 * Fluent holder for one permission request: the activity, permission name, request code and
 * IPermissionChanged callback. Each setter stores its value and returns this, so a request can be
 * built in one chained expression.
 */
package com.elvemex.andro.Models;

import android.app.Activity;

import com.elvemex.andro.Interfaces.IPermissionChanged;

public class PermissionBuilder {
  private Activity activity;
  /**
   * Permission starts as an empty string, while activity and callback start null and requestCode
   * starts at zero until set.
   */
  private String permission = "";
  private int requestCode;
  private IPermissionChanged permissionChanged;

  public Activity GetActivity() { return activity; }

  public PermissionBuilder SetActivity(Activity activity) {
    this.activity = activity;
    return this;
  }

  public String GetPermission() { return permission; }

  public PermissionBuilder SetPermission(String permission) {
    this.permission = permission;
    return this;
  }

  public int GetRequestCode() { return requestCode; }

  public PermissionBuilder SetRequestCode(int requestCode) {
    this.requestCode = requestCode;
    return this;
  }

  /**
   * The callback setter is named SetOnPermissionChanged, while its getter is GetPermissionChanged.
   */
  public PermissionBuilder SetOnPermissionChanged(IPermissionChanged permissionChanged) {
    this.permissionChanged = permissionChanged;
    return this;
  }

  public IPermissionChanged GetPermissionChanged() { return permissionChanged; }
}
