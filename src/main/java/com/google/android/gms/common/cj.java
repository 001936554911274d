package com.google.android.gms.common;

final class cj extends g.au {

    cj(final byte[] byArray) {
        super(byArray);
    }

    @Override
    protected byte[] b() {
        return g.a_2.a("");
    }
}
