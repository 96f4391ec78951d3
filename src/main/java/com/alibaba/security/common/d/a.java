/*
 * Callbacks receiving bytes, a b finish listener, and two codes with a message.
 */
package com.alibaba.security.common.d;

public interface a {

  void b(byte[] data);

  void c(b finishListener);

  void a(int code, int extraCode, String message);
}
