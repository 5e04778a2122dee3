package com.ixvorio.zhangshangzu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvorio.zhangshangzu.db.dao.SearchDao;
import com.ixvorio.zhangshangzu.db.impl.SearchDaoImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search history as the app keeps it: DatabaseHelper hands out SearchDaoImpl over the SearchDao table. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private final DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        helper.close();
    }

    private static SearchDao search(String text) {
        SearchDao row = new SearchDao();
        row.setSearch(text);
        return row;
    }

    @Test
    public void storesFindsGivesTheLastAndDeletesAll() {
        SearchDaoImpl dao = helper.getmSearchDaoImpl();
        assertNull(dao.queryForLast());
        dao.create(search("西湖"));
        dao.create(search("滨江"));

        assertEquals("滨江", dao.queryForLast().getSearch());
        assertEquals("西湖", dao.queryForSearch("西湖").getSearch());
        assertNull(dao.queryForSearch("西"));

        dao.delete(dao.queryForSearch("滨江"));
        assertEquals("西湖", dao.queryForLast().getSearch());

        dao.deteleAll(dao.queryForAll());
        assertTrue(dao.queryForAll().isEmpty());
    }
}
