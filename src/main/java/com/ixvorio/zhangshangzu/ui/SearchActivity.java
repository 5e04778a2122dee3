/*
 * Keeps a search history screen. Stored SearchDao records are listed in reverse of their stored
 * order. A search can be submitted from the icon, the enter key or a history row. Each search
 * opens ZuFangActivity with the text as both title and keyword, deletes any stored record with the
 * same text, and stores a new one. The new record waits in dao until onResume puts it at the top
 * of the shown list. Clear removes every record from both storage and the list.
 */
package com.ixvorio.zhangshangzu.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.zhangshangzu.R;
import com.ixvorio.zhangshangzu.adapter.SearchAdapter;
import com.ixvorio.zhangshangzu.db.dao.SearchDao;
import com.ixvorio.zhangshangzu.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,TextView.OnEditorActionListener {
	private ImageView mImageSearch;
	private TextView mTvClear;
	private EditTextWithDel mEt;
	private ListView mListViewHistory;
	private ImageView mImageBack;
	private SearchAdapter mAdapter;
	private String search;
	private ArrayList<SearchDao> mAllSearch;
	/**
	 * dao is the record from the latest search that is waiting to be shown, or null when none is
	 * waiting. dao2 is an earlier stored record with the same text.
	 */
	private SearchDao dao;
	private SearchDao dao2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {
		mImageSearch = (ImageView) findViewById(R.id.image_search);
		mTvClear = (TextView) findViewById(R.id.tv_clear);
		mEt = (EditTextWithDel) findViewById(R.id.et_search);
		mListViewHistory = (ListView) findViewById(R.id.list_view);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		setView();
		getDate();
	}

	private void getDate() {
		mAllSearch = mSearchDaoImpl.queryForAll();
		if (mAllSearch == null) {
			mAllSearch = new ArrayList<SearchDao>();
		}
		// Reversing puts the last stored records first. onResume keeps that order when it adds new
		// ones.
		Collections.reverse(mAllSearch);
		mAdapter = new SearchAdapter(this, mAllSearch);
		mListViewHistory.setAdapter(mAdapter);
	}

	private void setView() {
		mTvClear.setOnClickListener(this);
		mListViewHistory.setOnItemClickListener(this);
		mImageSearch.setOnClickListener(this);
		mImageBack.setOnClickListener(this);
		mEt.setOnEditorActionListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: shown [c, b, a] plus new d reverses to [a, b, c], appends to [a, b, c, d], and
		// reverses back to [d, c, b, a].
		if (dao != null) {
			Collections.reverse(mAllSearch);
			if (dao.getSearch().length() > 0) {
				mAllSearch.add(dao);
			}
			Collections.reverse(mAllSearch);
			mAdapter.refresh(mAllSearch);
			// the latest search is in the list now; don't add it again on the next resume
			dao = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.image_search:
			search = mEt.getText().toString();
			doSearch();
			break;
		case R.id.tv_clear:
			// Storage is cleared from the list before the list itself is emptied, since deleteAll
			// is given that list.
			mSearchDaoImpl.deleteAll(mAllSearch);
			mAllSearch.clear();
			mAdapter.refresh(mAllSearch);
			break;
		default:
			break;
		}

	}

	private void doSearch() {
		// Empty text does nothing: no screen opens and no record is stored.
		if (search.length() > 0) {
			Bundle bundle=new Bundle();
			bundle.putString("title", search);
			bundle.putString("keyword", search);
			activityStart(ZuFangActivity.class,bundle);
			// dao is set right after the next screen is started and before this one resumes again,
			// so onResume finds it.
			dao = new SearchDao();
			// Removing the old record first keeps at most one stored record per search text. A
			// repeated search therefore moves to the top instead of appearing twice.
			dao2 = mSearchDaoImpl.queryForSearch(search);
			if (dao2 != null) {
				mSearchDaoImpl.delete(dao2);
				mAllSearch.remove(dao2);
			}
			dao.setSearch(search);
			mSearchDaoImpl.create(dao);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		search = mAllSearch.get(position).getSearch();
		doSearch();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only a key event carrying ENTER triggers a search. Editor actions that arrive with a
		// null event are ignored. Returning false leaves the editor's default handling in place.
		if (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			search = mEt.getText().toString();
			doSearch();
		}
		return false;
	}

}
