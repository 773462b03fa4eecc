/*
 * Drives MenuActivity under Robolectric through its own views, drawer menu, search field and
 * dialogs. Each test seeds articles with addArticles, launches the activity, acts on it, and reads
 * the list back through rowTitles and row, all helpers and the shared controller of AppTestBase.
 * Every action that reloads the list is followed by idle(), and every drawer move by drawFrames,
 * before anything is asserted.
 */
package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.vk.narodrecept.alerts.AlertSignIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MenuActivityTest extends AppTestBase {

    @Test
    public void startListsNewestArticlesFirst() throws Exception {
        // The first argument is not among the listed titles; the rest come back newest first, so
        // Липовый чай, added last, heads the list.
        addArticles("Простуда", "Малина от жара", "Мёд с редькой", "Липовый чай");
        MenuActivity activity = launch();
        // Only the top three rows are compared, so rows below them cannot affect the result.
        assertEquals(Arrays.asList("Липовый чай", "Мёд с редькой", "Малина от жара"), rowTitles(activity).subList(0, 3));
        View row = row(activity, 0);
        assertEquals("5", ((TextView) row.findViewById(R.id.textView18)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.textView20)).getText().toString());
    }

    @Test
    public void returningToTheScreenListsEachArticleOnce() throws Exception {
        addArticles(null, "Свёкла", "Морковь");
        MenuActivity activity = launch();
        // Leaving the screen and returning runs the stop, restart and resume callbacks; the list
        // must not gain a second copy of rows it already holds.
        controller.pause().stop().restart().resume();
        idle();
        List<String> titles = rowTitles(activity);
        // A title listed twice would make the set smaller than the list: rows Морковь, Морковь,
        // Свёкла give a set of two against a list of three.
        assertEquals(new HashSet<>(titles).size(), titles.size());
        assertEquals(Arrays.asList("Морковь", "Свёкла"), titles.subList(0, 2));
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageAndPullReloads() throws Exception {
        List<KonstArt> added = addArticles(null, "П1", "П2", "П3", "П4", "П5", "П6", "П7", "П8", "П9", "П10", "П11", "П12");
        MenuActivity activity = launch();
        ListView list = activity.findViewById(R.id.listvsd);
        // With twelve articles, only the first page of ten is loaded at start.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("П12", rowTitles(activity).get(0));

        // Selecting row 8 and laying the list out 10 pixels high brings the end of the ten rows
        // into view; after idle() the two oldest articles follow at positions 10 and 11.
        list.setSelection(8);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10);
        idle();
        assertEquals(Arrays.asList("П2", "П1"), rowTitles(activity).subList(10, 12));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.include);
        // The refresh listener sits in the private field mListener, so it is read by reflection
        // and called directly instead of simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first lets the last check show that the activity itself turned it
        // off after reloading.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        // A reload replaces the twelve rows with the first page of ten rather than adding to them.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("П12", rowTitles(activity).get(0));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void searchKeyListsTitlesFromTheQueryAndOneLetterShowsTheToast() throws Exception {
        addArticles(null, "Зверобой настой", "Ромашка");
        MenuActivity activity = launch();
        EditText search = activity.findViewById(R.id.autoCompleteTextView1);
        search.setText("Зверобой");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("Зверобой настой", rowTitles(activity).get(0));

        search.setText("З");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No idle() comes before this check, so the toast for a one-letter query must already be
        // shown when onEditorAction returns.
        assertEquals("Поиск больше 1 символа", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryChipListsThatCategoryAndClearingItBringsBackTheFreshList() throws Exception {
        String[] rubr = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.rubr);
        addArticles(rubr[3], "Компресс на колено");
        addArticles(rubr[2], "Отвар от изжоги");
        MenuActivity activity = launch();
        TextView label = activity.findViewById(R.id.textView16);

        activity.findViewById(R.id.imageView11).performClick();
        idle();
        ChipCloud chips = activity.findViewById(R.id.chip_cloudwer);
        assertEquals(rubr.length, chips.getChildCount());
        // Tapping chip 3 selects that category: the label takes its name and only the article
        // filed under rubr[3] is listed.
        chips.getChildAt(3).performClick();
        idle();
        assertEquals(rubr[3], label.getText().toString());
        assertEquals(Arrays.asList("Компресс на колено"), rowTitles(activity));

        // Tapping the label brings the chips back with the chosen one still checked; the cloud is
        // looked up again before it is used.
        label.performClick();
        idle();
        chips = activity.findViewById(R.id.chip_cloudwer);
        assertTrue(((Chip) chips.getChildAt(3)).isChecked());
        // Tapping the checked chip clears the filter, so the label returns to the fresh list and
        // Отвар от изжоги, added last, is on top.
        chips.getChildAt(3).performClick();
        idle();
        assertEquals(activity.getString(R.string.menu_fresh), label.getText().toString());
        assertEquals("Отвар от изжоги", rowTitles(activity).get(0));
    }

    @Test
    public void drawerListsFreshAndFavouritesAndSharesAndWritesToSupport() throws Exception {
        List<KonstArt> added = addArticles(null, "Калина с мёдом", "Чеснок");
        MenuActivity activity = launch();
        TextView label = activity.findViewById(R.id.textView16);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        activity.findViewById(R.id.textView2).performClick();
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With no e-mail saved yet, choosing favourites shows the AlertSignIn dialog instead of a
        // list.
        menu.performIdentifierAction(R.id.nav_fav, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertSignIn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Saving an e-mail and liking the first added article through FirestoreDB gives the
        // favourites list exactly one entry to show.
        new PrefHelper().setPreference("email", "fav@example.com");
        new FirestoreDB(null).actionLike(i -> { }, added.get(0));
        idle();
        menu.performIdentifierAction(R.id.nav_fav, 0);
        idle();
        assertEquals(activity.getString(R.string.menu_fav), label.getText().toString());
        assertEquals(Arrays.asList("Калина с мёдом"), rowTitles(activity));

        menu.performIdentifierAction(R.id.nav_fresh, 0);
        idle();
        assertEquals(activity.getString(R.string.menu_fresh), label.getText().toString());
        assertEquals(Arrays.asList("Чеснок", "Калина с мёдом"), rowTitles(activity).subList(0, 2));

        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's package given as an id parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.vk.narodrecept"));

        menu.performIdentifierAction(R.id.nav_send, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void backClosesTheDrawerThenAsksAndYesFinishes() throws Exception {
        MenuActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, the first back press only closes it and leaves the activity
        // running.
        activity.onBackPressed();
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // A second back press asks for confirmation in an AlertExit dialog; its positive button
        // finishes the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AlertExit);
        ((AlertExit) exit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
