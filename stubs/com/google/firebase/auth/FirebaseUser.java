// A plain stand-in for Firebase Authentication (com.google.firebase:firebase-auth, which no
// registry here serves): the accounts live in memory. Only what MenuActivity calls.
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {

    private final String email, displayName;
    private final Uri photoUrl;

    FirebaseUser(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The same for every sign-in of one e-mail.
     */
    public String getUid() {
        // Derived from the e-mail as a name-based UUID, whereas Firebase assigns its own id
        // string.
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
