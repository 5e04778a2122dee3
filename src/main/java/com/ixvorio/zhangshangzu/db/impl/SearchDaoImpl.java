/*
 * Implements the search-history DAO on OrmLite's BaseDaoImpl, keyed by Integer id. Each method
 * wraps the checked SQLException so callers get plain values. On failure, queryForAll and
 * queryForSearch yield null and delete yields 0. create gives 0 whether or not the insert worked.
 * queryForSearch matches the search column exactly and returns the first match. deleteAll removes
 * the given rows in one call.
 */
package com.ixvorio.zhangshangzu.db.impl;

import com.ixvorio.zhangshangzu.db.dao.SearchDao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;

public class SearchDaoImpl extends BaseDaoImpl<SearchDao, Integer> implements
        com.ixvorio.zhangshangzu.db.interfaces.SearchDaoImpl {


    public SearchDaoImpl(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, SearchDao.class);
    }

    @Override
    public int create(SearchDao data) {
        try {
            super.create(data);
        } catch (SQLException e) {
        }
        // The row count from super.create is not passed on; 0 comes back on success and on failure
        // alike.
        return 0;
    }

    @Override
    public ArrayList<SearchDao> queryForAll() {
        ArrayList<SearchDao> list = null;
        try {
            // Returns null rather than an empty list when the query throws.
            list = (ArrayList<SearchDao>) super.queryForAll();
        } catch (SQLException e) {
        }
        return list;
    }

    /**
     * Returns the last row that queryForAll gives back (the latest search). Returns null when the
     * table is empty or the query fails.
     */
    public SearchDao queryForLast() {
        SearchDao m = null;
        try {
            ArrayList<SearchDao> list = (ArrayList<SearchDao>) super.queryForAll();
            if (list != null) {
                if (list.size() > 0) {
                    m = list.get(list.size() - 1);
                }
            }
        } catch (SQLException e) {
        }
        return m;
    }

    @Override
    public SearchDao queryForSearch(String search) {
        SearchDao searchDao = null;
        try {
            QueryBuilder<SearchDao, Integer> qb = queryBuilder();
            // Exact equality on the search column; with duplicate entries only the first row
            // returned is used.
            qb.where().eq("search", search);
            PreparedQuery<SearchDao> preQuery = qb.prepare();
            // The prepared query runs once for the size check and again to read the first row.
            if (query(preQuery).size() > 0) {
                searchDao = query(preQuery).get(0);
            } else {
                searchDao = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return searchDao;
    }

    @Override
    public int delete(SearchDao data) {
        int i = 0;
        try {
            // Only the id of the passed object is used; the result is the number of rows removed,
            // 0 when none matched or the delete threw.
            i = deleteById(data.getId());
        } catch (SQLException e) {
        }
        return i;
    }

    @Override
    public void deleteAll(ArrayList<SearchDao> all) {
        try {
            // The given rows are removed through the collection delete of BaseDaoImpl; a failure
            // is printed and the method returns normally.
            super.delete(all);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
