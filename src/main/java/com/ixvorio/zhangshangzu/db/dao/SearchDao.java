package com.ixvorio.zhangshangzu.db.dao;

import com.ixvorio.zhangshangzu.db.impl.SearchDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the search history (table "SearchDao", column "search").
 */
@DatabaseTable(daoClass = SearchDaoImpl.class)
public class SearchDao {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "search")
    private String search;

    public SearchDao() {
    }

    public int getId() {
        return id;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    // Rows are equal when they hold the same search text, so a freshly queried row can be removed
    // from the list that shows the history.
    @Override
    public boolean equals(Object o) {
        return o instanceof SearchDao && search != null && search.equals(((SearchDao) o).search);
    }

    @Override
    public int hashCode() {
        return search == null ? 0 : search.hashCode();
    }
}
