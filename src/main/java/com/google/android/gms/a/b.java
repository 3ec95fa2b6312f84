/*
 * Exposes three static constants; the two Api fields share one NoOptions Api instance, and the
 * third is created once when the class loads.
 */
package com.google.android.gms.a;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Api.ApiOptions.NoOptions;
import com.google.android.gms.internal.q;

public final class b {
    public static final Api<NoOptions> a = com.google.android.gms.appdatasearch.a_2.b;
    public static final Api<NoOptions> b = com.google.android.gms.appdatasearch.a_2.b;
    public static final c c = new q();
}
