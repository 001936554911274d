package com.google.android.gms.common;

final class co extends g.au {

    co(final byte[] byArray) {
        super(byArray);
    }

    @Override
    protected byte[] b() {
        return g.a_2.a("");
    }
}
