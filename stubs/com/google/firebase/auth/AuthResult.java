// A plain stand-in for Firebase Authentication (com.google.firebase:firebase-auth, which no
// registry here serves): the accounts live in memory. Only what MenuActivity calls.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
