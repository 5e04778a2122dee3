package com.ixvorio.zhangshangzu.db.interfaces;

import com.ixvorio.zhangshangzu.db.dao.SearchDao;

import java.util.ArrayList;

public interface SearchDaoImpl {

    public SearchDao queryForSearch(String where);

    public ArrayList<SearchDao> queryForAll();

    public int create(SearchDao account);

    public int delete(SearchDao account);

    public void deteleAll(ArrayList<SearchDao> accounts);
}
