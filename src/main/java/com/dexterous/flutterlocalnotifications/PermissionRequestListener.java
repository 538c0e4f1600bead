package com.dexterous.flutterlocalnotifications;

/**
 * Answers a permission request: complete with its result, fail when another request is still
 * pending.
 */
public interface PermissionRequestListener {
  void complete(boolean granted);

  void fail();
}
