// A plain stand-in for Google Sign-In (play-services-auth, whose sign-out never completes without
// Play services on the device): the account comes back in the sign-in result intent's extras
// "idToken", "id" and "displayName". Only what MenuActivity calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Asks the device for a Google account, with an ID token for the options' client id.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("clientId", options.idTokenClientId);
    }

    public Task<Void> signOut() {
        // Completes at once and only clears the in-memory account; the real call returns a task
        // that finishes later.
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
