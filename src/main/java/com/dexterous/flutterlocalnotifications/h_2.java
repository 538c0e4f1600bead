package com.dexterous.flutterlocalnotifications;

/**
 * Answers a permission request: a with its result, b when another request is still pending.
 */
public interface h_2 {
  void a(boolean result);

  void b();
}
