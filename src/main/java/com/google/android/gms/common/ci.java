package com.google.android.gms.common;

final class ci extends g.au {

    ci(final byte[] byArray) {
        super(byArray);
    }

    @Override
    protected byte[] b() {
        return g.a_2.a("");
    }
}
