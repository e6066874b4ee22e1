/*
 * Stores, deletes and reads rows of the bt_core table through one RoomDatabase handed in at
 * construction. Writes go through a reusable insert adapter and a shared delete statement, each
 * run inside its own transaction that commits only if the statement finishes without throwing. The
 * two read methods bind a single argument to a pooled query and map each cursor row back to a
 * BTCoreEntity by column name, closing the cursor and returning the query to its pool whatever
 * happens. Every public method first checks that no suspending transaction is active on the
 * database.
 */
package com.dorritro.btmobile.lib.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorritro.btmobile.lib.db.entity.BTCoreEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BtCoreDao_Impl implements BtCoreDao {
  // The database shared by the adapter, the delete statement and every query; all transactions
  // open and close on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BTCoreEntity> __insertionAdapterOfBTCoreEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public BtCoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind positions 1 to 7 follow the column order of the INSERT text, so adding or
    // reordering a column means changing both together.
    this.__insertionAdapterOfBTCoreEntity = new EntityInsertionAdapter<BTCoreEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is written with no
        // explicit id, while an id of 5 is written as 5 and, under OR REPLACE, takes the place of
        // any row it conflicts with.
        return "INSERT OR REPLACE INTO `bt_core` (`id`,`name`,`file_id`,`path`,`version`,`md5`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BTCoreEntity value) {
        // id and create_time are bound as plain longs with no null branch; each String field binds
        // NULL when it is null.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVersion());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMd5());
        }
        stmt.bindLong(7, value.getCreateTime());
      }
    };
    // One compiled DELETE is shared across calls; acquire and release in deleteById hand it out
    // and return it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bt_core WHERE id = ?";
        return _query;
      }
    };
  }

  // An empty list, because no field needs a type converter to reach its column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final BTCoreEntity material) {
    // Throws if a suspending transaction is active on this database, before any work begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that the database reports for the written row, which is how a caller
      // learns the id picked for an entity whose id was 0.
      final long _result = __insertionAdapterOfBTCoreEntity.insertAndReturnId(material);
      // Marking success before the finally block is what lets endTransaction commit; if the insert
      // throws, this line is skipped and the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and is released only after
    // endTransaction, so it is never returned to the pool while in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped; an id that matches no row changes nothing and raises
      // no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public BTCoreEntity getById(final long id) {
    final String _sql = "SELECT * FROM bt_core WHERE id = ?";
    // A pooled query sized for one argument; it is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than position, and a missing column throws instead of
      // mapping the wrong value.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final BTCoreEntity _result;
      // Only the first row is read; when no row matches, the method returns null, so callers must
      // check for it.
      if (_cursor.moveToFirst()) {
        _result = new BTCoreEntity();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _result.setFileId(null);
        } else {
          _result.setFileId(_cursor.getString(_cursorIndexOfFileId));
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _result.setPath(null);
        } else {
          _result.setPath(_cursor.getString(_cursorIndexOfPath));
        }
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _result.setVersion(null);
        } else {
          _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        }
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _result.setMd5(null);
        } else {
          _result.setMd5(_cursor.getString(_cursorIndexOfMd5));
        }
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BTCoreEntity> queryByFileId(final String fileId) {
    final String _sql = "SELECT * FROM bt_core WHERE file_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null fileId is bound as NULL, and since file_id = NULL is never true in SQL, that call
    // returns an empty list rather than the rows whose file_id is null.
    if (fileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // The list is sized to the row count up front; with no matches it stays empty and is never
      // null.
      final List<BTCoreEntity> _result = new ArrayList<BTCoreEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BTCoreEntity _item;
        _item = new BTCoreEntity();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _item.setFileId(null);
        } else {
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.setPath(null);
        } else {
          _item.setPath(_cursor.getString(_cursorIndexOfPath));
        }
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _item.setVersion(null);
        } else {
          _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
        }
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _item.setMd5(null);
        } else {
          _item.setMd5(_cursor.getString(_cursorIndexOfMd5));
        }
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
