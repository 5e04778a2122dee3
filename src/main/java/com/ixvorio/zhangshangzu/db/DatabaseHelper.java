/*
 * Opens the OrmLite-backed SQLite file search.db, which holds the SearchDao table, and creates
 * that table when the database is first made. It hands out one SearchDaoImpl built through
 * DaoManager and cached in a field until close clears it. The next call after close builds a fresh
 * one. onUpgrade acts only on a move from version 1 to 2, dropping the table and recreating it.
 */
package com.ixvorio.zhangshangzu.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvorio.zhangshangzu.db.dao.SearchDao;
import com.ixvorio.zhangshangzu.db.impl.SearchDaoImpl;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /** The Constant DATABASE_NAME. */
    public static final String DATABASE_NAME = "search.db";
    private static final String TAG = "DatabaseHelper";
    /**
     * With the version at 1, the upgrade branch below can run only once this value becomes 2 while
     * a version-1 file exists.
     */
    private static int DATABASE_VERSION = 1;

    private SearchDaoImpl mSearchDaoImpl = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Replaces the inherited connectionSource field with one built over this helper, so the
        // DAO and table calls use it.
        connectionSource = new AndroidConnectionSource(this);

    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase,
                         ConnectionSource connectionSource) {
        try {
            // The IfNotExists form lets this run again without failing when the table is already
            // there; errors are only printed.
            TableUtils.createTableIfNotExists(connectionSource, SearchDao.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase,
                          ConnectionSource connectionSource, int oldVer, int newVer) {
        // Any other version pair, for example 2 to 3, leaves the schema untouched.
        if (oldVer == 1 && newVer == 2) {
            try {
                // Passing true ignores errors from dropping, such as a missing table. The
                // one-argument onCreate then leads back to the table creation above.
                TableUtils.dropTable(connectionSource, SearchDao.class, true);
                onCreate(sqliteDatabase);
            } catch (SQLException e) {
                Log.e(DatabaseHelper.class.getName(),
                        "Unable to upgrade database from version " + oldVer
                                + " to new " + newVer, e);
            } catch (java.sql.SQLException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the DAO.
     *
     * @return the DAO
     */
    public SearchDaoImpl getmSearchDaoImpl() {
        // The DAO is built lazily. If creation throws, the field stays null, null is returned, and
        // the next call tries again.
        if (mSearchDaoImpl == null) {
            try {
                mSearchDaoImpl = DaoManager.createDao(connectionSource, SearchDao.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return mSearchDaoImpl;
    }

    @Override
    public void close() {
        super.close();
        // Cleared after closing so a later call does not reuse a DAO tied to the closed
        // connection.
        mSearchDaoImpl = null;
    }

}
