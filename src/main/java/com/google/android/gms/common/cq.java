package com.google.android.gms.common;

final class cq
  extends g.au
{
  cq(byte[] data)
  {
    super(data);
  }
  
  @Override
  protected final byte[] b()
  {
    return g.a_2.a("");
  }
}
