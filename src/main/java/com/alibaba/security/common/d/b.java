/*
 * Single-method callback that receives one String through onFinish.
 */
package com.alibaba.security.common.d;

public interface b {
  void onFinish(String name);
}
