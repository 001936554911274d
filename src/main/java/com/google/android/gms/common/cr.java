package com.google.android.gms.common;

final class cr
  extends g.au
{
  cr(byte[] data)
  {
    super(data);
  }
  
  @Override
  protected final byte[] b()
  {
    return g.a_2.a("");
  }
}
