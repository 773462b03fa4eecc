package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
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

        ImageView image = row.findViewById(R.id.img_r);
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 400, row.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            row.draw(canvas);
            return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40;
        });
    }
}
