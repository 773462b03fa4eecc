package com.vk.narodrecept;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class MenuActivityTest extends AppTestBase {

    @Test
    public void startListsNewestArticlesFirst() throws Exception {
        addArticles("Простуда", "Малина от жара", "Мёд с редькой", "Липовый чай");
        MenuActivity activity = launch();
        assertEquals(Arrays.asList("Липовый чай", "Мёд с редькой", "Малина от жара"), rowTitles(activity).subList(0, 3));
    }
}
