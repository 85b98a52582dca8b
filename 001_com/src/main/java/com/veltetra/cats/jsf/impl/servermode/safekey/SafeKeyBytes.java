package com.veltetra.cats.jsf.impl.servermode.safekey;

public final class SafeKeyBytes {
  public byte[] bytes;

  public SafeKeyBytes(byte[] bytes) {
    this.bytes = bytes;
  }
}
