/*
 * Robolectric tests of FirestoreDB calls on their own, without launching an activity: image upload
 * and resizing, the like counter, URL bitmap download and two list queries. Results arrive through
 * tasks or callbacks, so each test idles the main looper before asserting.
 */
package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.sun.net.httpserver.HttpServer;
import com.vk.narodrecept.listener.ListenerData;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirestoreDBTest extends AppTestBase {

    /**
     * Records titles in the order the query delivers them.
     */
    private static class Titles implements ListenerData {
        final List<String> titles = new ArrayList<>();

        @Override
        public void getDataFromFirestore(List<KonstArt> konstArtList) {
            for (KonstArt k : konstArtList) titles.add(k.getTitle());
        }

        @Override
        public void LastIndex(int i) {
        }
    }

    @Test
    public void addImageFireUploadsTheImageWithItsLongestSide560AndSetsIt() throws Exception {
        KonstArt article = new KonstArt();
        FirestoreDB db = new FirestoreDB(null);
        db.addImageFire(image(300, 200).getPath(), "fire.jpg", article);
        idle();
        Bitmap uploaded = BitmapFactory.decodeFile(Uri.parse(article.getImage()).getPath());
        // A 300×200 source scales so its longest side is 560: height 200 × 560 / 300 = 373.3,
        // stored as 373.
        assertEquals(560, uploaded.getWidth());
        assertEquals(373, uploaded.getHeight());

        // Portrait input scales the height instead: 200×300 becomes 373×560.
        Bitmap portrait = db.getResizedBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), 560);
        assertEquals(373, portrait.getWidth());
        assertEquals(560, portrait.getHeight());
    }

    @Test
    public void incrementCounterAddsALikeAndFailsForAMissingArticle() {
        KonstArt article = addArticles(null, "Счётчик").get(0);
        FirestoreDB db = new FirestoreDB(null);
        Task<Void> task = db.incrementCounter(article.getId());
        // Both tasks start before one idle; id -1 matches no article, so that task fails.
        Task<Void> missing = db.incrementCounter(-1);
        idle();
        assertTrue(task.isSuccessful());
        // Stored likes go from 5 to 6.
        assertEquals(6, fetch(article.getId()).getLike());
        assertFalse(missing.isSuccessful());
    }

    @Test
    public void getBitmapFromURLDecodesWhatTheServerSendsAndNullWithoutIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free local port; the server sends one 12×8 PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/img.png";
        try {
            assertEquals(12, FirestoreDB.getBitmapFromURL(url).getWidth());
        } finally {
            server.stop(0);
        }
        // After the server stops, the same URL yields null, not an exception.
        assertNull(FirestoreDB.getBitmapFromURL(url));
    }

    @Test
    public void getPopArticleListsTheMostViewedFirst() {
        List<KonstArt> added = addArticles(null, "Популярный", "Самый популярный");
        // Views above a million rank these two above anything other tests stored, so only the
        // first two results are compared.
        added.get(0).setView(1_000_001);
        added.get(1).setView(1_000_002);
        FirestoreDB db = new FirestoreDB(null);
        // addContent rewrites each article with the new counts.
        added.forEach(db::addContent);
        Titles result = new Titles();
        db.getPopArticle(result);
        idle();
        assertEquals(Arrays.asList("Самый популярный", "Популярный"), result.titles.subList(0, 2));
    }

    @Test
    public void getCategoryArticleListsThatCategoryNewestFirstUpToTheIdInclusive() {
        String category = "Нервы и сон";
        List<KonstArt> added = addArticles(category, "Мята", "Пустырник", "Валериана");
        // An article in another category, added after, must not appear.
        addArticles("Кожа", "Алоэ");
        Titles result = new Titles();
        // With ids n, n+1 and n+2 for the three, asking up to n+1 returns n+1 then n; the article
        // above the id is left out.
        new FirestoreDB(null).getCategoryArticle(result, category, added.get(1).getId());
        idle();
        assertEquals(Arrays.asList("Пустырник", "Мята"), result.titles);
    }
}
