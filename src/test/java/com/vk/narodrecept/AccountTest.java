/*
 * Robolectric tests of signing in and out from the navigation header. One header icon opens
 * AlertSignIn while no e-mail is stored and AlertLogOut while one is; the tests drive these
 * dialogs, then check the header's e-mail and name texts and the values in PrefHelper.
 */
package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.vk.narodrecept.alerts.AlertLogOut;
import com.vk.narodrecept.alerts.AlertSignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class AccountTest extends AppTestBase {

    private static View header(MenuActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static String headerText(MenuActivity activity, int id) {
        return ((TextView) header(activity).findViewById(id)).getText().toString();
    }

    /**
     * The cast holds only while signed out; with an e-mail stored the same tap opens AlertLogOut
     * instead.
     */
    private static AlertSignIn openSignIn(MenuActivity activity) {
        header(activity).findViewById(R.id.imawe8).performClick();
        return (AlertSignIn) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into both fields, clicks one of the dialog's own buttons, then idles so the callbacks
     * posted by sign-in run before the asserts.
     */
    private static void press(AlertSignIn dialog, int button, String email, String passwd) {
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.etPasswd)).setText(passwd);
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void emailRegistrationAndSignInShowTheEmailAndMarkLikedArticles() throws Exception {
        KonstArt liked = addArticles(null, "Облепиховое масло").get(0);
        MenuActivity activity = launch();
        // A fresh address each run, so registration never meets an address used by an earlier test
        // in the same JVM.
        String email = "reg" + System.nanoTime() + "@example.com";
        AlertSignIn dialog = openSignIn(activity);
        press(dialog, R.id.btnReg, email, "secret");
        assertFalse(dialog.isShowing());
        assertEquals(email, headerText(activity, R.id.tvEmail));

        // Likes the article as the new account, then clearPref wipes every local key, the like
        // mark and the e-mail included, so the next sign-in starts with nothing stored locally.
        new FirestoreDB(null).actionLike(i -> { }, liked);
        idle();
        new PrefHelper().clearPref();
        dialog = openSignIn(activity);
        // A wrong password shows the toast and keeps the dialog open with nobody shown in the
        // header.
        press(dialog, R.id.btnSignIn, email, "wrong");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", headerText(activity, R.id.tvEmail));

        press(dialog, R.id.btnSignIn, email, "secret");
        assertFalse(dialog.isShowing());
        assertEquals(email, headerText(activity, R.id.tvEmail));
        // This mark was erased above, so the "1" shows that sign-in restores the account's likes
        // into preferences.
        assertEquals("1", new PrefHelper().getPreference("like" + liked.getId()));
    }

    @Test
    public void googleResultWithAnIdTokenSignsThatAccountInAndACancelledOneNobody() throws Exception {
        MenuActivity activity = launch();
        AlertSignIn dialog = openSignIn(activity);
        dialog.findViewById(R.id.btnGoogle).performClick();
        // The Google button starts an activity for result, which the test answers below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        // A cancelled result with no data must sign nobody in and leave the dialog open.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(new PrefHelper().isRegistr());
        assertTrue(dialog.isShowing());

        String claims = "{\"email\":\"anna@example.com\",\"name\":\"Анна\"}";
        // A three-part dot-separated token whose middle is the claims JSON in unpadded URL-safe
        // Base64, as a JWT payload is; the header's e-mail is expected to come from these claims.
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
        Intent result = new Intent().putExtra("idToken", token).putExtra("id", "42").putExtra("displayName", "Анна");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("anna@example.com", headerText(activity, R.id.tvEmail));
        assertEquals("Анна", headerText(activity, R.id.textView9));
    }

    @Test
    public void signOutFromTheHeaderClearsTheUser() throws Exception {
        new PrefHelper().setPreference("email", "out@example.com");
        new PrefHelper().setPreference("name", "Пётр");
        MenuActivity activity = launch();
        assertEquals("out@example.com", headerText(activity, R.id.tvEmail));

        header(activity).findViewById(R.id.imawe8).performClick();
        AlertLogOut dialog = (AlertLogOut) ShadowDialog.getLatestDialog();
        // The positive button reports 1; the test expects preferences cleared and the header reset
        // to its sign-in prompt.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new PrefHelper().isRegistr());
        assertEquals("", headerText(activity, R.id.tvEmail));
        assertEquals("Войдите в аккаунт", headerText(activity, R.id.textView9));
    }
}
