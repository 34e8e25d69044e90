/*
 * Callback interface with two no-argument methods; PermissionBuilder stores one instance through
 * SetOnPermissionChanged.
 */
package com.elvemex.andro.Interfaces;

public interface IPermissionChanged {

  void OnApproved();
  void OnDoNotAgainDenied();
}
