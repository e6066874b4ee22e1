/*
 * Stores, changes, removes and reads rows of the report table through one Room database handle,
 * mapping each row to a ReportEntity with 32 columns. The constructor builds one insert adapter,
 * one delete adapter and four reusable update or delete statements, and every later call reuses
 * these objects. Each write checks first that no suspending transaction is open, binds its
 * arguments and runs inside a begin, mark-successful, end transaction, so an exception rolls the
 * write back. Each read takes a pooled query, binds its argument, looks up column indexes by name
 * once, copies rows into new entities, and then closes the cursor and releases the query in a
 * finally block. Rows that either mark-for-delete update sets to has_upload 2 stay in the table
 * but no longer appear in getByUserIdShow.
 */
package com.dorritro.btmobile.lib.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ReportDao against the single RoomDatabase passed to the constructor. Every adapter
 * and statement built there belongs to that database, so one instance serves only that database
 * for its whole lifetime.
 */
public final class ReportDao_Impl implements ReportDao {
    /**
     * Shared by every method. The adapters and statements compile their SQL against it, and every
     * method also uses it for the suspending-transaction check, for its transaction calls or for
     * its cursor query.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement and binds one whole ReportEntity per call. Only insert
     * uses it, and it returns the rowid of the row written.
     */
    private final EntityInsertionAdapter<ReportEntity> __insertionAdapterOfReportEntity;

    /**
     * Deletes by primary key alone and is used only by deleteReport. Every field of the passed
     * entity other than its id is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ReportEntity> __deletionAdapterOfReportEntity;

    /**
     * Reusable UPDATE that rewrites test_report_id and has_upload on every row sharing a given
     * create_time. It backs updateReport.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateReport;

    /**
     * Reusable UPDATE that sets has_upload to 2 on every row carrying a given test_report_id. It
     * backs updateReportForDelete.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateReportForDelete;

    /**
     * The same has_upload = 2 update keyed by the id column, so it touches at most one row. It
     * backs updateReportForIdDelete.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateReportForIdDelete;

    /**
     * Reusable hard DELETE by id. Unlike the two has_upload = 2 updates, this one actually removes
     * the row from the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Only builds the helper objects here. Each helper compiles its SQL lazily on first acquire or
     * use, so constructing the DAO runs no statement against the database.
     */
    public ReportDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReportEntity = new EntityInsertionAdapter<ReportEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `report` (`id`,`user_id`,`device_sn`,`type`,`battery_soh`,`battery_soc`,`battery_cca`,`battery_vol`,`battery_resistance`,`battery_type`,`battery_standard`,`battery_capacity`,`battery_ratings`,`battery_test_status`,`cranking_vol`,`cranking_time`,`cranking_min_vol`,`cranking_test_status`,`charging_loaded_vol`,`charging_noLoad_vol`,`charging_ripple`,`charging_test_status`,`cranking_voltage_arr`,`charging_voltage_arr`,`cranking_min_index`,`cranking_start_index`,`charging_load_index`,`charging_unload_index`,`device_type`,`test_report_id`,`has_upload`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
                // Index 1 is the value inside nullif. An entity with id 0 is stored as a fresh row
                // under a newly assigned key, while an entity with id 7 replaces whatever row
                // already holds key 7.
                stmt.bindLong(1, value.getId());
                // Each nullable text column is bound with bindNull when its getter returns null,
                // because bindString does not accept a null value. The same pattern repeats for
                // every String field below.
                if (value.getUser_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser_id());
                }
                if (value.getDevice_sn() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDevice_sn());
                }
                // Integer-valued fields are all bound through bindLong. On the read paths only id
                // and create_time come back with getLong, and every other integer column is read
                // with getInt.
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getBattery_soh());
                stmt.bindLong(6, value.getBattery_soc());
                stmt.bindLong(7, value.getBattery_cca());
                // Decimal measurements are bound as doubles. The read paths fetch these same
                // columns back with getFloat.
                stmt.bindDouble(8, value.getBattery_vol());
                stmt.bindDouble(9, value.getBattery_resistance());
                stmt.bindLong(10, value.getBattery_type());
                if (value.getBattery_standard() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getBattery_standard());
                }
                if (value.getBattery_capacity() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBattery_capacity());
                }
                if (value.getBattery_ratings() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getBattery_ratings());
                }
                stmt.bindLong(14, value.getBattery_test_status());
                stmt.bindDouble(15, value.getCranking_vol());
                stmt.bindLong(16, value.getCranking_time());
                stmt.bindDouble(17, value.getCranking_min_vol());
                stmt.bindLong(18, value.getCranking_test_status());
                stmt.bindDouble(19, value.getCharging_loaded_vol());
                stmt.bindDouble(20, value.getCharging_noLoad_vol());
                stmt.bindDouble(21, value.getCharging_ripple());
                stmt.bindLong(22, value.getCharging_test_status());
                // Both *_arr columns hold plain text. This class stores and returns that string as
                // it is and never parses its contents.
                if (value.getCranking_voltage_arr() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCranking_voltage_arr());
                }
                if (value.getCharging_voltage_arr() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getCharging_voltage_arr());
                }
                stmt.bindLong(25, value.getCranking_min_index());
                stmt.bindLong(26, value.getCranking_start_index());
                stmt.bindLong(27, value.getCharging_load_index());
                stmt.bindLong(28, value.getCharging_unload_index());
                stmt.bindLong(29, value.getDevice_type());
                // test_report_id may be stored as NULL. It can be filled in later by updateReport,
                // which finds rows by create_time rather than by id.
                if (value.getTest_report_id() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getTest_report_id());
                }
                // has_upload and create_time are the two columns that the later updates match on
                // or rewrite. updateReport selects rows by create_time, and three paths change
                // has_upload.
                stmt.bindLong(31, value.getHas_upload());
                stmt.bindLong(32, value.getCreate_time());
            }
        };
        // Binds only the id, so deleting an entity whose id matches no row changes nothing and
        // raises no error.
        this.__deletionAdapterOfReportEntity = new EntityDeletionOrUpdateAdapter<ReportEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `report` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
                // Binds the same id that insert wrote at index 1. An entity still holding id 0
                // matches no row here unless a row really has key 0.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfUpdateReport = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on create_time, not id. Every row sharing that timestamp is updated
                // together, and a timestamp that matches no row updates nothing. For example, two
                // reports with create_time 1000 both receive the new test_report_id and
                // has_upload.
                String _query = "UPDATE report SET test_report_id = ?, has_upload = ? WHERE create_time = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateReportForDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes has_upload = 2, the value that getByUserIdShow hides with its has_upload
                // < 2 filter. The row and all its other data stay in the table.
                String _query = "UPDATE report SET has_upload = 2 WHERE test_report_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateReportForIdDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same soft marking as the statement above, but keyed by the id column. Because it
                // matches on the key, at most one row changes.
                String _query = "UPDATE report SET has_upload = 2 WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes the row outright, unlike the two has_upload = 2 updates above, which
                // only mark it.
                String _query = "DELETE FROM report WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(ReportEntity data) {
        // Room's guard throws here if a blocking call is made while a suspending transaction is
        // open. It runs before anything is bound or started.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If insertAndReturnId throws, setTransactionSuccessful is skipped, so endTransaction
            // in the finally block rolls the insert back and the exception propagates to the
            // caller.
            long _result = __insertionAdapterOfReportEntity.insertAndReturnId(data);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteReport(ReportEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds only the id and runs the DELETE; its affected-row count is dropped
            // here. A missing row is therefore silent.
            __deletionAdapterOfReportEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateReport(String test_report_id, int has_upload, long create_time) {
        __db.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement if no one else holds it, otherwise a newly
        // compiled one. Every acquire must be paired with a release, which the finally block
        // guarantees even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReport.acquire();
        int _argIndex = 1;
        // A null test_report_id stores SQL NULL in that column on every matched row, clearing any
        // value it held.
        if (test_report_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, test_report_id);
        }
        // Index 2 carries the new has_upload and index 3 the create_time used in WHERE. The
        // indexes follow the placeholder order in the SQL, so reordering the SQL requires
        // reordering these binds.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, has_upload);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, create_time);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the affected row count, which is discarded here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction runs before release, so the statement goes back to the shared slot
            // only after its work has been committed or rolled back.
            __db.endTransaction();
            __preparedStmtOfUpdateReport.release(_stmt);
        }
    }

    @Override
    public void updateReportForDelete(String test_report_id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportForDelete.acquire();
        int _argIndex = 1;
        // A null argument binds NULL. In SQL, test_report_id = NULL is never true, so a null call
        // changes no rows, not even rows whose test_report_id is NULL.
        if (test_report_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, test_report_id);
        }
        // Same order as updateReport: bind first, then run inside a transaction that is rolled
        // back if executeUpdateDelete throws.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateReportForDelete.release(_stmt);
        }
    }

    @Override
    public void updateReportForIdDelete(long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportForIdDelete.acquire();
        int _argIndex = 1;
        // The id is a primitive long, so no null branch is needed. An id matching no row changes
        // nothing and returns normally.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the compiled statement to the shared slot for the next call. Without this
            // release, later calls would keep compiling fresh statements.
            __preparedStmtOfUpdateReportForIdDelete.release(_stmt);
        }
    }

    @Override
    public void deleteById(long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // A missing id deletes nothing and returns normally. The row count is not reported
            // back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public ReportEntity getById(String test_report_id) {
        final String _sql = "SELECT * FROM report WHERE id = ?";
        // Takes a pooled query object sized for one argument. The release in finally returns it to
        // the pool, so it must not be kept or used after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, and id = NULL never matches, so the method then returns
        // null.
        if (test_report_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, test_report_id);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the SELECT with the copy flag set to false and no cancellation signal, and returns
        // the live cursor that the finally block closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if a column is missing, so a schema mismatch fails here
            // instead of filling fields with the wrong values.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "device_sn");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfCrankingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_voltage_arr");
            final int _cursorIndexOfChargingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_voltage_arr");
            final int _cursorIndexOfCrankingMinIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_index");
            final int _cursorIndexOfCrankingStartIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_start_index");
            final int _cursorIndexOfChargingLoadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_load_index");
            final int _cursorIndexOfChargingUnloadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_unload_index");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final ReportEntity _result;
            // moveToFirst is false on an empty cursor, which leads to the null result. Only the
            // first row is read, and any further rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new ReportEntity();
                // id is read with getLong, matching the bindLong used on insert, so keys beyond
                // int range survive the round trip.
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                // Each nullable text column maps SQL NULL to a Java null explicitly. The same
                // check repeats for device_sn, the battery strings, both *_arr columns and
                // test_report_id.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _result.setUser_id(null);
                } else {
                    _result.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
                    _result.setDevice_sn(null);
                } else {
                    _result.setDevice_sn(_cursor.getString(_cursorIndexOfDeviceSn));
                }
                // The remaining integer columns are read with getInt, although insert bound them
                // with bindLong.
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _result.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _result.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                // Decimal columns are read with getFloat, although insert bound them with
                // bindDouble.
                _result.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _result.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _result.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                if (_cursor.isNull(_cursorIndexOfBatteryStandard)) {
                    _result.setBattery_standard(null);
                } else {
                    _result.setBattery_standard(_cursor.getString(_cursorIndexOfBatteryStandard));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryCapacity)) {
                    _result.setBattery_capacity(null);
                } else {
                    _result.setBattery_capacity(_cursor.getString(_cursorIndexOfBatteryCapacity));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryRatings)) {
                    _result.setBattery_ratings(null);
                } else {
                    _result.setBattery_ratings(_cursor.getString(_cursorIndexOfBatteryRatings));
                }
                _result.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _result.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                // cranking_time is bound with bindLong on insert but read here with getInt, like
                // the other non-key integer columns.
                _result.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _result.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _result.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _result.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _result.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _result.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _result.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                if (_cursor.isNull(_cursorIndexOfCrankingVoltageArr)) {
                    _result.setCranking_voltage_arr(null);
                } else {
                    _result.setCranking_voltage_arr(_cursor.getString(_cursorIndexOfCrankingVoltageArr));
                }
                if (_cursor.isNull(_cursorIndexOfChargingVoltageArr)) {
                    _result.setCharging_voltage_arr(null);
                } else {
                    _result.setCharging_voltage_arr(_cursor.getString(_cursorIndexOfChargingVoltageArr));
                }
                _result.setCranking_min_index(_cursor.getInt(_cursorIndexOfCrankingMinIndex));
                _result.setCranking_start_index(_cursor.getInt(_cursorIndexOfCrankingStartIndex));
                _result.setCharging_load_index(_cursor.getInt(_cursorIndexOfChargingLoadIndex));
                _result.setCharging_unload_index(_cursor.getInt(_cursorIndexOfChargingUnloadIndex));
                _result.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                if (_cursor.isNull(_cursorIndexOfTestReportId)) {
                    _result.setTest_report_id(null);
                } else {
                    _result.setTest_report_id(_cursor.getString(_cursorIndexOfTestReportId));
                }
                // has_upload comes back as the raw stored number, so values such as 2 written by
                // the mark-for-delete updates are visible to callers of this method.
                _result.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                // create_time is read as a long, the same width used when updateReport binds it
                // for matching.
                _result.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when a
            // column lookup or a getter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReportEntity> getByUserId(String user_id) {
        // ORDER BY id desc puts the highest id first. For example, stored ids 3, 9 and 5 come back
        // as 9, 5, 3.
        final String _sql = "SELECT * FROM report WHERE user_id = ? ORDER BY id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null user binds NULL, and user_id = NULL matches nothing in SQL, so a null argument
        // always yields an empty list, even when rows have a NULL user_id.
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column lookups happen once per call, outside the row loop, so each row only pays for
            // the typed getters.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "device_sn");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfCrankingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_voltage_arr");
            final int _cursorIndexOfChargingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_voltage_arr");
            final int _cursorIndexOfCrankingMinIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_index");
            final int _cursorIndexOfCrankingStartIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_start_index");
            final int _cursorIndexOfChargingLoadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_load_index");
            final int _cursorIndexOfChargingUnloadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_unload_index");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // Presized to the cursor's row count so the list does not have to grow while filling.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // and an empty result skips the loop and returns the empty list.
            while(_cursor.moveToNext()) {
                final ReportEntity _item;
                // A fresh entity is built for each row and none is reused across iterations, so
                // every element of the returned list is independent.
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUser_id(null);
                } else {
                    _item.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
                    _item.setDevice_sn(null);
                } else {
                    _item.setDevice_sn(_cursor.getString(_cursorIndexOfDeviceSn));
                }
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                if (_cursor.isNull(_cursorIndexOfBatteryStandard)) {
                    _item.setBattery_standard(null);
                } else {
                    _item.setBattery_standard(_cursor.getString(_cursorIndexOfBatteryStandard));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryCapacity)) {
                    _item.setBattery_capacity(null);
                } else {
                    _item.setBattery_capacity(_cursor.getString(_cursorIndexOfBatteryCapacity));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryRatings)) {
                    _item.setBattery_ratings(null);
                } else {
                    _item.setBattery_ratings(_cursor.getString(_cursorIndexOfBatteryRatings));
                }
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                if (_cursor.isNull(_cursorIndexOfCrankingVoltageArr)) {
                    _item.setCranking_voltage_arr(null);
                } else {
                    _item.setCranking_voltage_arr(_cursor.getString(_cursorIndexOfCrankingVoltageArr));
                }
                if (_cursor.isNull(_cursorIndexOfChargingVoltageArr)) {
                    _item.setCharging_voltage_arr(null);
                } else {
                    _item.setCharging_voltage_arr(_cursor.getString(_cursorIndexOfChargingVoltageArr));
                }
                _item.setCranking_min_index(_cursor.getInt(_cursorIndexOfCrankingMinIndex));
                _item.setCranking_start_index(_cursor.getInt(_cursorIndexOfCrankingStartIndex));
                _item.setCharging_load_index(_cursor.getInt(_cursorIndexOfChargingLoadIndex));
                _item.setCharging_unload_index(_cursor.getInt(_cursorIndexOfChargingUnloadIndex));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                if (_cursor.isNull(_cursorIndexOfTestReportId)) {
                    _item.setTest_report_id(null);
                } else {
                    _item.setTest_report_id(_cursor.getString(_cursorIndexOfTestReportId));
                }
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                // Entities are appended in cursor order, which keeps the descending id order of
                // the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Cleanup matches getById: close the cursor first, then return the query object to its
            // pool.
            _statement.release();
        }
    }

    @Override
    public List<ReportEntity> getByUserIdShow(String user_id) {
        // has_upload < 2 is the only filter separating this query from getByUserId. Raising the
        // value written by the two mark-for-delete updates would change which rows this list
        // hides.
        final String _sql = "SELECT * FROM report WHERE user_id = ? AND has_upload < 2 ORDER BY id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in getByUserId, a null user binds NULL and matches nothing, so the result is an empty
        // list.
        if (user_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user_id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "device_sn");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfCrankingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_voltage_arr");
            final int _cursorIndexOfChargingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_voltage_arr");
            final int _cursorIndexOfCrankingMinIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_index");
            final int _cursorIndexOfCrankingStartIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_start_index");
            final int _cursorIndexOfChargingLoadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_load_index");
            final int _cursorIndexOfChargingUnloadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_unload_index");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // Presized from the cursor count, and it stays empty when the filter excludes every
            // row, so callers never receive null.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ReportEntity _item;
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUser_id(null);
                } else {
                    _item.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
                    _item.setDevice_sn(null);
                } else {
                    _item.setDevice_sn(_cursor.getString(_cursorIndexOfDeviceSn));
                }
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                if (_cursor.isNull(_cursorIndexOfBatteryStandard)) {
                    _item.setBattery_standard(null);
                } else {
                    _item.setBattery_standard(_cursor.getString(_cursorIndexOfBatteryStandard));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryCapacity)) {
                    _item.setBattery_capacity(null);
                } else {
                    _item.setBattery_capacity(_cursor.getString(_cursorIndexOfBatteryCapacity));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryRatings)) {
                    _item.setBattery_ratings(null);
                } else {
                    _item.setBattery_ratings(_cursor.getString(_cursorIndexOfBatteryRatings));
                }
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                if (_cursor.isNull(_cursorIndexOfCrankingVoltageArr)) {
                    _item.setCranking_voltage_arr(null);
                } else {
                    _item.setCranking_voltage_arr(_cursor.getString(_cursorIndexOfCrankingVoltageArr));
                }
                if (_cursor.isNull(_cursorIndexOfChargingVoltageArr)) {
                    _item.setCharging_voltage_arr(null);
                } else {
                    _item.setCharging_voltage_arr(_cursor.getString(_cursorIndexOfChargingVoltageArr));
                }
                _item.setCranking_min_index(_cursor.getInt(_cursorIndexOfCrankingMinIndex));
                _item.setCranking_start_index(_cursor.getInt(_cursorIndexOfCrankingStartIndex));
                _item.setCharging_load_index(_cursor.getInt(_cursorIndexOfChargingLoadIndex));
                _item.setCharging_unload_index(_cursor.getInt(_cursorIndexOfChargingUnloadIndex));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                if (_cursor.isNull(_cursorIndexOfTestReportId)) {
                    _item.setTest_report_id(null);
                } else {
                    _item.setTest_report_id(_cursor.getString(_cursorIndexOfTestReportId));
                }
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                // Each entity carries its stored has_upload value, which is always below 2 in this
                // list because of the WHERE clause.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReportEntity> queryByHasUpload(String userId, int hasUpload) {
        final String _sql = "SELECT * FROM report WHERE user_id = ? AND has_upload = ?";
        // Sized for two arguments, which must match the two placeholders: the user id at index 1
        // and has_upload at index 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null userId binds NULL, so no row matches and the result is an empty list, whatever
        // hasUpload is.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // hasUpload is widened to long for binding. Passing 2 lists the rows that the
        // mark-for-delete updates have flagged.
        _statement.bindLong(_argIndex, hasUpload);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "device_sn");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfBatterySoh = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soh");
            final int _cursorIndexOfBatterySoc = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_soc");
            final int _cursorIndexOfBatteryCca = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_cca");
            final int _cursorIndexOfBatteryVol = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_vol");
            final int _cursorIndexOfBatteryResistance = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_resistance");
            final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_type");
            final int _cursorIndexOfBatteryStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_standard");
            final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_capacity");
            final int _cursorIndexOfBatteryRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_ratings");
            final int _cursorIndexOfBatteryTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "battery_test_status");
            final int _cursorIndexOfCrankingVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_vol");
            final int _cursorIndexOfCrankingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_time");
            final int _cursorIndexOfCrankingMinVol = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_vol");
            final int _cursorIndexOfCrankingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_test_status");
            final int _cursorIndexOfChargingLoadedVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_loaded_vol");
            final int _cursorIndexOfChargingNoLoadVol = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_noLoad_vol");
            final int _cursorIndexOfChargingRipple = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_ripple");
            final int _cursorIndexOfChargingTestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_test_status");
            final int _cursorIndexOfCrankingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_voltage_arr");
            final int _cursorIndexOfChargingVoltageArr = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_voltage_arr");
            final int _cursorIndexOfCrankingMinIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_min_index");
            final int _cursorIndexOfCrankingStartIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cranking_start_index");
            final int _cursorIndexOfChargingLoadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_load_index");
            final int _cursorIndexOfChargingUnloadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "charging_unload_index");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfTestReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_report_id");
            final int _cursorIndexOfHasUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "has_upload");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // The list is presized to the number of matching rows and stays empty, never null,
            // when none match.
            final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ReportEntity _item;
                _item = new ReportEntity();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.setUser_id(null);
                } else {
                    _item.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                }
                if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
                    _item.setDevice_sn(null);
                } else {
                    _item.setDevice_sn(_cursor.getString(_cursorIndexOfDeviceSn));
                }
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setBattery_soh(_cursor.getInt(_cursorIndexOfBatterySoh));
                _item.setBattery_soc(_cursor.getInt(_cursorIndexOfBatterySoc));
                _item.setBattery_cca(_cursor.getInt(_cursorIndexOfBatteryCca));
                _item.setBattery_vol(_cursor.getFloat(_cursorIndexOfBatteryVol));
                _item.setBattery_resistance(_cursor.getFloat(_cursorIndexOfBatteryResistance));
                _item.setBattery_type(_cursor.getInt(_cursorIndexOfBatteryType));
                if (_cursor.isNull(_cursorIndexOfBatteryStandard)) {
                    _item.setBattery_standard(null);
                } else {
                    _item.setBattery_standard(_cursor.getString(_cursorIndexOfBatteryStandard));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryCapacity)) {
                    _item.setBattery_capacity(null);
                } else {
                    _item.setBattery_capacity(_cursor.getString(_cursorIndexOfBatteryCapacity));
                }
                if (_cursor.isNull(_cursorIndexOfBatteryRatings)) {
                    _item.setBattery_ratings(null);
                } else {
                    _item.setBattery_ratings(_cursor.getString(_cursorIndexOfBatteryRatings));
                }
                _item.setBattery_test_status(_cursor.getInt(_cursorIndexOfBatteryTestStatus));
                _item.setCranking_vol(_cursor.getFloat(_cursorIndexOfCrankingVol));
                _item.setCranking_time(_cursor.getInt(_cursorIndexOfCrankingTime));
                _item.setCranking_min_vol(_cursor.getFloat(_cursorIndexOfCrankingMinVol));
                _item.setCranking_test_status(_cursor.getInt(_cursorIndexOfCrankingTestStatus));
                _item.setCharging_loaded_vol(_cursor.getFloat(_cursorIndexOfChargingLoadedVol));
                _item.setCharging_noLoad_vol(_cursor.getFloat(_cursorIndexOfChargingNoLoadVol));
                _item.setCharging_ripple(_cursor.getFloat(_cursorIndexOfChargingRipple));
                _item.setCharging_test_status(_cursor.getInt(_cursorIndexOfChargingTestStatus));
                if (_cursor.isNull(_cursorIndexOfCrankingVoltageArr)) {
                    _item.setCranking_voltage_arr(null);
                } else {
                    _item.setCranking_voltage_arr(_cursor.getString(_cursorIndexOfCrankingVoltageArr));
                }
                if (_cursor.isNull(_cursorIndexOfChargingVoltageArr)) {
                    _item.setCharging_voltage_arr(null);
                } else {
                    _item.setCharging_voltage_arr(_cursor.getString(_cursorIndexOfChargingVoltageArr));
                }
                _item.setCranking_min_index(_cursor.getInt(_cursorIndexOfCrankingMinIndex));
                _item.setCranking_start_index(_cursor.getInt(_cursorIndexOfCrankingStartIndex));
                _item.setCharging_load_index(_cursor.getInt(_cursorIndexOfChargingLoadIndex));
                _item.setCharging_unload_index(_cursor.getInt(_cursorIndexOfChargingUnloadIndex));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                if (_cursor.isNull(_cursorIndexOfTestReportId)) {
                    _item.setTest_report_id(null);
                } else {
                    _item.setTest_report_id(_cursor.getString(_cursorIndexOfTestReportId));
                }
                _item.setHas_upload(_cursor.getInt(_cursorIndexOfHasUpload));
                _item.setCreate_time(_cursor.getLong(_cursorIndexOfCreateTime));
                // Rows are added in the cursor's unspecified order. Callers that need a stable
                // order must sort the result themselves.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // As in the other reads, the pooled query is released only after the cursor is closed,
            // on success and on failure alike.
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column in the binds above is a primitive number or a
     * String, so no TypeConverter classes are needed for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
