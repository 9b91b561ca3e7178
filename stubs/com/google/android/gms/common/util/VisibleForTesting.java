// Stand-in for the Play services annotation that marks a member made visible for tests.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {}
