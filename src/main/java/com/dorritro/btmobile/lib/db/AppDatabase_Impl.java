/*
 * Supplies Room with the concrete AppDatabase. createOpenHelper gives Room a RoomOpenHelper whose
 * delegate builds three tables in a new file and drops them on destructive migration. On later
 * opens, the delegate compares each table's live shape with the expected columns and index. The
 * DAO getters each lazily build one implementation per database object and pass it this instance.
 * createInvalidationTracker names the same tables so that observers learn of writes, and
 * clearAllTables empties all three in one transaction.
 */
package com.dorritro.btmobile.lib.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the shape Room 2.4.2's compiler generates (the build has no room-compiler):
 * Room.databaseBuilder(..., AppDatabase.class, ...) loads this class by the name
 * {@code AppDatabase_Impl}. The schema matches the entities and the SQL of the *_Impl DAOs:
 * tables {@code bt_core}, {@code file}, {@code report}, version 4. The identity hash is the MD5 of
 * the CREATE statements below; change it whenever the schema changes (with version 4 kept and
 * fallbackToDestructiveMigration, a hash mismatch throws instead of recreating the tables).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its getter. Being volatile lets the getter's
  // unlocked first check see a fully built instance made on another thread.
  private volatile BtCoreDao _btCoreDao;

  private volatile FileDao _fileDao;

  private volatile ReportDao _reportDao;

  // Room calls this while building the database. The callback made here is what runs the create,
  // migrate, validate and open steps against the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version. RoomOpenHelper compares it with the version stored in the file to
    // choose between creating, migrating or a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a file that has no tables yet, and IF NOT EXISTS keeps a repeat run from
        // failing. Every column is NOT NULL, and each id is filled in by AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bt_core` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `file_id` TEXT NOT NULL, `path` TEXT NOT NULL, `version` TEXT NOT NULL, `md5` TEXT NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL, `version` TEXT NOT NULL, `md5` TEXT NOT NULL, `create_time` INTEGER NOT NULL)");
        // report has 32 columns. REAL holds the vol, ripple and resistance values, TEXT holds the
        // standard, capacity, ratings, array and id strings, and INTEGER holds the rest.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `device_sn` TEXT NOT NULL, `type` INTEGER NOT NULL, `battery_soh` INTEGER NOT NULL, `battery_soc` INTEGER NOT NULL, `battery_cca` INTEGER NOT NULL, `battery_vol` REAL NOT NULL, `battery_resistance` REAL NOT NULL, `battery_type` INTEGER NOT NULL, `battery_standard` TEXT NOT NULL, `battery_capacity` TEXT NOT NULL, `battery_ratings` TEXT NOT NULL, `battery_test_status` INTEGER NOT NULL, `cranking_vol` REAL NOT NULL, `cranking_time` INTEGER NOT NULL, `cranking_min_vol` REAL NOT NULL, `cranking_test_status` INTEGER NOT NULL, `charging_loaded_vol` REAL NOT NULL, `charging_noLoad_vol` REAL NOT NULL, `charging_ripple` REAL NOT NULL, `charging_test_status` INTEGER NOT NULL, `cranking_voltage_arr` TEXT NOT NULL, `charging_voltage_arr` TEXT NOT NULL, `cranking_min_index` INTEGER NOT NULL, `cranking_start_index` INTEGER NOT NULL, `charging_load_index` INTEGER NOT NULL, `charging_unload_index` INTEGER NOT NULL, `device_type` INTEGER NOT NULL, `test_report_id` TEXT NOT NULL, `has_upload` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
        // Must stay in step with the Index built in onValidateSchema: the same name, non-unique,
        // on the single column id. A differing index makes validation fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_report_id` ON `report` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema hash that Room reads back on later opens and compares with the
        // hashes passed to RoomOpenHelper below. Both literals must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca66a7c25f083369cfa03ca2f5ba4700')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room recreates the database instead of migrating. Dropping a table also drops
        // its indexes, so index_report_id needs no DROP of its own. Callbacks hear
        // onDestructiveMigration only after the tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `bt_core`");
        _db.execSQL("DROP TABLE IF EXISTS `file`");
        _db.execSQL("DROP TABLE IF EXISTS `report`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks get onCreate only after createAllTables has built the tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts, because the tracker works on
        // this same connection. App callbacks run last, on a fully prepared database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Called before any migration runs. This schema declares no FTS tables, so there are no
        // sync triggers for it to find.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed once migrations finish.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn. It builds the expected TableInfo from the maps here, reads the
      // live one from the file, and returns false with both descriptions on the first mismatch;
      // RoomOpenHelper turns that into an exception. Example: a column added to the report CREATE
      // statement but not to _columnsReport makes the report check fail.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBtCore = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are the name, the type affinity, NOT NULL, the position in the primary
        // key (1 for id, 0 for every other column) and no default value. Each map's initial size
        // equals its column count, 7 here.
        _columnsBtCore.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBtCore.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBtCore.put("file_id", new TableInfo.Column("file_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBtCore.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBtCore.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBtCore.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBtCore.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBtCore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBtCore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBtCore = new TableInfo("bt_core", _columnsBtCore, _foreignKeysBtCore, _indicesBtCore);
        // read returns what the file actually holds. equals compares the table name, columns,
        // foreign keys and indices.
        final TableInfo _existingBtCore = TableInfo.read(_db, "bt_core");
        if (! _infoBtCore.equals(_existingBtCore)) {
          // The message names the table and its entity class and prints the expected and found
          // shapes, so the log shows exactly what differs.
          return new RoomOpenHelper.ValidationResult(false, "bt_core(com.dorritro.btmobile.lib.db.entity.BTCoreEntity).\n"
                  + " Expected:\n" + _infoBtCore + "\n"
                  + " Found:\n" + _existingBtCore);
        }

        final HashMap<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(7);
        _columnsFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFile.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFile = new TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile);
        final TableInfo _existingFile = TableInfo.read(_db, "file");
        if (! _infoFile.equals(_existingFile)) {
          return new RoomOpenHelper.ValidationResult(false, "file(com.dorritro.btmobile.lib.db.entity.FileEntity).\n"
                  + " Expected:\n" + _infoFile + "\n"
                  + " Found:\n" + _existingFile);
        }

        // 32 matches the number of report columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsReport = new HashMap<String, TableInfo.Column>(32);
        _columnsReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("device_sn", new TableInfo.Column("device_sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_soh", new TableInfo.Column("battery_soh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_soc", new TableInfo.Column("battery_soc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_cca", new TableInfo.Column("battery_cca", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_vol", new TableInfo.Column("battery_vol", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_resistance", new TableInfo.Column("battery_resistance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_type", new TableInfo.Column("battery_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_standard", new TableInfo.Column("battery_standard", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_capacity", new TableInfo.Column("battery_capacity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_ratings", new TableInfo.Column("battery_ratings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("battery_test_status", new TableInfo.Column("battery_test_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_vol", new TableInfo.Column("cranking_vol", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_time", new TableInfo.Column("cranking_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_min_vol", new TableInfo.Column("cranking_min_vol", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_test_status", new TableInfo.Column("cranking_test_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_loaded_vol", new TableInfo.Column("charging_loaded_vol", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_noLoad_vol", new TableInfo.Column("charging_noLoad_vol", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_ripple", new TableInfo.Column("charging_ripple", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_test_status", new TableInfo.Column("charging_test_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_voltage_arr", new TableInfo.Column("cranking_voltage_arr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_voltage_arr", new TableInfo.Column("charging_voltage_arr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_min_index", new TableInfo.Column("cranking_min_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("cranking_start_index", new TableInfo.Column("cranking_start_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_load_index", new TableInfo.Column("charging_load_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("charging_unload_index", new TableInfo.Column("charging_unload_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("device_type", new TableInfo.Column("device_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("test_report_id", new TableInfo.Column("test_report_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("has_upload", new TableInfo.Column("has_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReport.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReport = new HashSet<TableInfo.Index>(1);
        // Mirrors the CREATE INDEX statement: non-unique, on column id, in ascending order.
        _indicesReport.add(new TableInfo.Index("index_report_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoReport = new TableInfo("report", _columnsReport, _foreignKeysReport, _indicesReport);
        final TableInfo _existingReport = TableInfo.read(_db, "report");
        if (! _infoReport.equals(_existingReport)) {
          return new RoomOpenHelper.ValidationResult(false, "report(com.dorritro.btmobile.lib.db.ReportEntity).\n"
                  + " Expected:\n" + _infoReport + "\n"
                  + " Found:\n" + _existingReport);
        }
        // Reached only when all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ca66a7c25f083369cfa03ca2f5ba4700", "ca66a7c25f083369cfa03ca2f5ba4700");
    // The file name comes from the builder's configuration. The callback wires the delegate above
    // into every open of that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory set on the builder creates the actual SQLite helper that this method returns.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only the three real tables are tracked. A
    // write to any of them notifies observers whose queries read that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bt_core","file","report");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs commit together. If one throws, setTransactionSuccessful is skipped and
      // endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bt_core`");
      _db.execSQL("DELETE FROM `file`");
      _db.execSQL("DELETE FROM `report`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even when a DELETE threw. The checkpoint copies the WAL
      // contents into the main file, and the cursor is closed at once because only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call sits inside an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, so Room
    // can check that the builder supplied them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BtCoreDao.class, BtCoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileDao.class, FileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportDao.class, ReportDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs. Together with the empty list below, this means schema changes get
    // no automatic migration steps.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public BtCoreDao btCoreDao() {
    // Double-checked locking: the fast path returns without taking a lock. Otherwise the lock on
    // this database ensures only one implementation is built even when threads race, and every
    // later call gets that same instance.
    if (_btCoreDao != null) {
      return _btCoreDao;
    } else {
      synchronized(this) {
        if(_btCoreDao == null) {
          _btCoreDao = new BtCoreDao_Impl(this);
        }
        return _btCoreDao;
      }
    }
  }

  @Override
  public FileDao fileDao() {
    // Uses the same lazy single-instance pattern as btCoreDao.
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }

  @Override
  public ReportDao reportData() {
    // Uses the same pattern. The getter is named reportData but returns the ReportDao.
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized(this) {
        if(_reportDao == null) {
          _reportDao = new ReportDao_Impl(this);
        }
        return _reportDao;
      }
    }
  }
}
