/*
 * Holds the raw AES key bytes decoded by SafeKeyManager. The array reference is stored as given,
 * not copied.
 */
package com.veltetra.cats.jsf.impl.servermode.safekey;

public final class SafeKeyBytes {
  public byte[] keyData;

  public SafeKeyBytes(byte[] bytes) {
    this.keyData = bytes;
  }
}
