/*
 * Holds the result of a key lookup: a state code and the key. The key is non-null only when state
 * is 1.
 */
package com.veltetra.cats.jsf.impl.servermode.safekey;

public final class SafeKeyLookup {
  /**
   * SafeKey查询结果：
   * 0：不需要加密
   * 1：查询SafeKey成功
   * 2：查询SafeKey失败
   */
  public int state;
  public SafeKeyBytes key;

  public SafeKeyLookup(int state, SafeKeyBytes key) {
    this.state = state;
    this.key = key;
  }
}
