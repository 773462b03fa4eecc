/*
 * Robolectric tests of articles in the main list and in the article dialog, which a DialogFragment
 * tagged "fragment_edit_name" shows: liking, sharing, opening, editing and creating an article.
 * Each test seeds articles with addArticles, and with storeImages where pictures matter, before
 * launch. It then works the row or the dialog and checks both the views and the stored article
 * read back by fetch. Gallery and answerPermissions play the part of the system picker and
 * permission prompt on the new-article path.
 */
package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.vk.narodrecept.alerts.AlertEditText;
import com.vk.narodrecept.alerts.AlertSignIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

public class ArticleTest extends AppTestBase {

    /**
     * Taps the row and returns the article dialog.
     */
    private static Dialog open(MenuActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listvsd);
        // The row view is one built by the adapter, and position doubles as the id.
        list.performItemClick(row(activity, position), position, position);
        idle();
        // If no fragment with the tag exists, this throws a NullPointerException.
        return dialogFragment(activity).getDialog();
    }

    private static DialogFragment dialogFragment(MenuActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Stores the article again with these image URLs, under the keys "1", "2" and so on.
     */
    private static void storeImages(KonstArt article, String... urls) {
        // Replaces any earlier images: storeImages(a, x, y) stores {"1": x, "2": y} and rewrites
        // the article through addContent.
        article.setLsImg(new HashMap<>());
        for (int i = 0; i < urls.length; i++) article.getLsImg().put(String.valueOf(i + 1), urls[i]);
        new FirestoreDB(null).addContent(article);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void likeAndUnlikeFromARowMoveTheCountIconAndMark() throws Exception {
        KonstArt article = addArticles(null, "Брусничный лист").get(0);
        MenuActivity activity = launch();
        View row = row(activity, 0);
        ImageView fav = row.findViewById(R.id.imageView20);
        TextView likes = row.findViewById(R.id.textView18);
        // Signed out, the heart opens AlertSignIn and changes nothing.
        fav.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertSignIn);

        // Any stored e-mail counts as signed in for isRegistr, so no account is needed.
        new PrefHelper().setPreference("email", "like" + System.nanoTime() + "@example.com");
        fav.performClick();
        idle();
        // One like moves the count from 5 to 6, swaps the icon, marks "like" plus the id as "1"
        // locally and stores 6; the second tap undoes all four.
        assertEquals("6", likes.getText().toString());
        assertEquals(R.drawable.ic_action_like, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals("1", new PrefHelper().getPreference("like" + article.getId()));
        assertEquals(6, fetch(article.getId()).getLike());

        fav.performClick();
        idle();
        assertEquals("5", likes.getText().toString());
        assertEquals(R.drawable.ic_action_unlike, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals("0", new PrefHelper().getPreference("like" + article.getId()));
        assertEquals(5, fetch(article.getId()).getLike());
    }

    @Test
    public void shareFromTheRowAndFromTheDialogSendsTheArticle() throws Exception {
        List<KonstArt> articles = addArticles(null, "Мятный чай", "Имбирный чай");
        // Image widths 20 and 40 for the two articles, so a width tells which article's picture
        // was shared.
        for (int i = 0; i < 2; i++) storeImages(articles.get(i), Uri.fromFile(image(20 + 20 * i, 30)).toString());
        MenuActivity activity = launch();
        View first = row(activity, 0);
        // Row 0 shows the 40-wide picture of the second article added: the list puts the newest
        // first.
        showImage(first, 40);
        showImage(row(activity, 1), 20);
        // The share starts a chooser; its wrapped ACTION_SEND carries the title, and its stream
        // decodes to the 40-wide image that Ion loaded into that row.
        first.findViewById(R.id.imageView22).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Имбирный чай", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(40, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getWidth());

        // The dialog's share sends the same subject, and the article text followed by a newline.
        open(activity, 0).findViewById(R.id.imageView22).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Имбирный чай", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Текст: Имбирный чай\n"));
    }

    @Test
    public void tappingARowOpensTheArticleCountsAViewAndBackClosesIt() throws Exception {
        KonstArt article = addArticles(null, "Клюквенный морс").get(0);
        // Two image URLs give two pager pages and a "1/2" counter.
        storeImages(article, "file:///a.jpg", "file:///b.jpg");
        MenuActivity activity = launch();

        Dialog dialog = open(activity, 0);
        assertEquals("Клюквенный морс", text(dialog, R.id.textView23));
        assertEquals("Текст: Клюквенный морс", text(dialog, R.id.textView24));
        assertEquals("5", text(dialog, R.id.textView18));
        assertEquals("7", text(dialog, R.id.textView20));
        assertEquals("1/2", text(dialog, R.id.textView25));
        assertEquals(2, ((ViewPager) dialog.findViewById(R.id.flip_lay)).getAdapter().getCount());
        // Opening the dialog counts a view, so the stored 7 becomes 8.
        assertEquals(8, fetch(article.getId()).getView());

        // In the dialog a signed-out like only shows a toast, unlike the row, which opens
        // AlertSignIn.
        dialog.findViewById(R.id.imageView20).performClick();
        assertEquals(activity.getString(R.string.notregistration), ShadowToast.getTextOfLatestToast());
        new PrefHelper().setPreference("email", "dialog" + System.nanoTime() + "@example.com");
        dialog.findViewById(R.id.imageView20).performClick();
        idle();
        assertEquals("6", text(dialog, R.id.textView18));

        // After recreation the fragment manager restores the dialog fragment, which must still
        // show the article.
        activity = (MenuActivity) controller.recreate().get();
        idle();
        dialog = dialogFragment(activity).getDialog();
        assertEquals("Клюквенный морс", text(dialog, R.id.textView23));
        // Back closes the dialog and removes the fragment, so a later lookup by tag finds nothing.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(dialogFragment(activity));
    }

    @Test
    public void editingTextAndCategoryThenSavingWritesTheArticle() throws Exception {
        String[] rubr = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.rubr);
        KonstArt article = addArticles(null, "Шиповник").get(0);
        storeImages(article, "file:///c.jpg");
        MenuActivity activity = launch();
        Dialog dialog = open(activity, 0);

        // The edit dialog comes prefilled; its save updates the dialog's texts at once, before
        // anything is stored.
        dialog.findViewById(R.id.imageView7).performClick();
        AlertEditText edit = (AlertEditText) ShadowDialog.getLatestDialog();
        assertEquals("Шиповник", ((EditText) edit.findViewById(R.id.etTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Шиповник с мёдом");
        ((EditText) edit.findViewById(R.id.etText)).setText("Заварить и настоять");
        confirm();
        assertEquals("Шиповник с мёдом", text(dialog, R.id.textView23));
        assertEquals("Заварить и настоять", text(dialog, R.id.textView24));

        dialog.findViewById(R.id.textView14).performClick();
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking row 2 shows rubr[2]; cancelling the next list reports -1, which leaves that
        // category in place.
        categories.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(rubr[2], text(dialog, R.id.textView14));
        dialog.findViewById(R.id.textView14).performClick();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(rubr[2], text(dialog, R.id.textView14));

        // The save icon asks for confirmation; after it the dialog closes and the stored article
        // carries the new title, text and category, with "editor" as author.
        dialog.findViewById(R.id.imageView8).performClick();
        confirm();
        assertFalse(dialog.isShowing());
        KonstArt saved = fetch(article.getId());
        assertEquals("Шиповник с мёдом", saved.getTitle());
        assertEquals("Заварить и настоять", saved.getTxt());
        assertEquals(rubr[2], saved.getCategory());
        assertEquals("editor", saved.getAutor());
    }

    /**
     * Answers the activity's pending permission request, as the system's dialog would.
     */
    private static void answerPermissions(MenuActivity activity, int answer) {
        // The permission request arrives as a started activity for result carrying the requested
        // names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting on the shadow application first makes later permission checks agree with
            // the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The results hold two entries, matching a request for exactly two permissions.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer}));
    }

    /**
     * The gallery: one image whose file is at path.
     */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or selection, returns one row whose DATA column is
            // path; the other operations do nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newArticleGetsAnImageFromTheGalleryAndIsSavedUnderTheNextId() throws Exception {
        // At least one article is stored, so the last index read below is a real id.
        addArticles(null, "Последний");
        Gallery.path = image(30, 20).getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        MenuActivity activity = launch();
        // The launch itself asks for permissions; denying them here clears that pending request.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        int[] last = {0};
        new FirestoreDB(null).getLastIndex(i -> last[0] = i);
        idle();

        // This icon opens the dialog with an empty title, for a new article.
        activity.findViewById(R.id.imageView6).performClick();
        idle();
        Dialog dialog = dialogFragment(activity).getDialog();
        assertEquals("", text(dialog, R.id.textView23));
        // Saving with no image is refused: after confirming, the dialog stays open.
        dialog.findViewById(R.id.imageView8).performClick();
        confirm();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.imageView10).performClick();
        // Adding an image asks for permissions again; once they are granted, the app starts
        // ACTION_PICK.
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://gallery/1");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ViewPager pager = dialog.findViewById(R.id.flip_lay);
        // The picked image is processed in the background, so waitFor polls until the pager has
        // its one page.
        waitFor(() -> pager.getAdapter().getCount() == 1);

        dialog.findViewById(R.id.imageView8).performClick();
        confirm();
        assertFalse(dialog.isShowing());
        // The article is stored under the id after the last one read before, and its first image
        // is a file: URL.
        assertTrue(fetch(last[0] + 1).getListImages().get(0).startsWith("file:"));
    }
}
