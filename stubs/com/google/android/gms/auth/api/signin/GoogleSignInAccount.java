// A plain stand-in for Google Sign-In (play-services-auth, whose sign-out never completes without
// Play services on the device): the account comes back in the sign-in result intent's extras
// "idToken", "id" and "displayName". Only what MenuActivity calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken, id, displayName;

    GoogleSignInAccount(String idToken, String id, String displayName) {
        this.idToken = idToken;
        this.id = id;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
