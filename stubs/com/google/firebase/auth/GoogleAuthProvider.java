// A plain stand-in for Firebase Authentication (com.google.firebase:firebase-auth, which no
// registry here serves): the accounts live in memory. Only what MenuActivity calls.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * Only the ID token is kept: it names the account.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
