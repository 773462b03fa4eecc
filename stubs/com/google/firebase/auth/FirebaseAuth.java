// A plain stand-in for Firebase Authentication (com.google.firebase:firebase-auth, which no
// registry here serves): the accounts live in memory. Only what MenuActivity calls.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Fails for an empty e-mail, one already taken, or an empty password.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Any non-empty password is accepted and the e-mail's format is not checked, whereas
        // Firebase rejects passwords under six characters and malformed addresses.
        if (email.isEmpty() || password.isEmpty() || passwords.containsKey(email)) {
            return Tasks.forException(new IllegalArgumentException("Empty or taken e-mail, or empty password"));
        }
        passwords.put(email, password);
        return signIn(new FirebaseUser(email, null, null));
    }

    /**
     * Fails for an unknown e-mail or a wrong password.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new IllegalArgumentException("Unknown e-mail or wrong password"));
        }
        return signIn(new FirebaseUser(email, null, null));
    }

    /**
     * Signs in the account that the Google ID token names: the email, name and picture claims of
     * its payload (a JWT's middle part, base64url JSON). The signature is not checked; a token
     * that can't be read fails.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            return signIn(new FirebaseUser(claims.getString("email"), claims.optString("name", null),
                    picture == null ? null : Uri.parse(picture)));
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
