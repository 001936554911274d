package com.google.android.gms.common;

final class cp
  extends g.au
{
  cp(byte[] data)
  {
    super(data);
  }
  
  @Override
  protected final byte[] b()
  {
    return g.a_2.a("");
  }
}
