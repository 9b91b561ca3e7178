// Stand-in for Google Play services' GoogleSignInApi (host program on the device): the account comes back in the extras of the sign-in activity's result Intent (id, displayName, email, photoUrl).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in screen belongs to the services program (the host); it answers with an Intent
 * whose extras "id", "displayName", "email" and "photoUrl" (a string) describe the chosen
 * account. No Intent, or one without any of id, displayName and email, is a refused sign-in.
 */
public final class GoogleSignInApi {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    private static final String SERVICES_PACKAGE = "com.google.android.gms";
    private static final int SIGN_IN_FAILED = 1;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage(SERVICES_PACKAGE);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !(data.hasExtra("id") || data.hasExtra("displayName") || data.hasExtra("email"))) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"),
                photo == null ? null : Uri.parse(photo));
        return new GoogleSignInResult(account, new Status(0));
    }

    /** Signing out of the stand-in always succeeds; the callback gets a success Status at once. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }
}
