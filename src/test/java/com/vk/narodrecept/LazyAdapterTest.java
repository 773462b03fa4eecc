/*
 * Checks that LazyAdapter builds the first row from a single KonstArt: the title lands in title_r,
 * and the row is passed to showImage with the same 40 that was given to image(40, 30).
 */
package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

public class LazyAdapterTest extends AppTestBase {

    @Test
    public void showsEachArticlesTitleAndImage() throws Exception {
        ArrayList<KonstArt> articles = new ArrayList<>();
        articles.add(new KonstArt(1, "Полынь", Uri.fromFile(image(40, 30)).toString(), "", null, 0));
        View row = new LazyAdapter(launch(), articles).getView(0, null, null);
        assertEquals("Полынь", ((TextView) row.findViewById(R.id.title_r)).getText().toString());

        showImage(row, 40);
    }
}
