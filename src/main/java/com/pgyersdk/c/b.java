/*
 * Keeps an Activity and a string; a() passes "buildNo" and a.d to k.a, and a(Boolean) hands both
 * kept values to a.a only when given true.
 */
package com.pgyersdk.c;

import android.app.Activity;

import com.pgyersdk.d.k;

final class b extends f {
    private final Activity activity;
    private final String value;

    b(Activity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void a() {
        k.a("buildNo", a.d);
    }

    @Override
    public final void a(Boolean success) {
        if (success)
            a.a(this.activity, this.value);
    }
}
