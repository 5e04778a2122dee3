/*
 * Declares storage operations for saved search entries: find one by its search text, list all,
 * create, delete one, or delete a batch.
 */
package com.ixvorio.zhangshangzu.db.interfaces;

import com.ixvorio.zhangshangzu.db.dao.SearchDao;

import java.util.ArrayList;

public interface SearchDaoImpl {

    public SearchDao queryForSearch(String search);

    public ArrayList<SearchDao> queryForAll();

    public int create(SearchDao data);

    public int delete(SearchDao data);

    public void deleteAll(ArrayList<SearchDao> all);
}
