// Stand-in for an SQLite build with FTS5 (requery's io.requery.android.database.sqlite.SQLiteDatabase):
// Android's and Robolectric's SQLite have no FTS5, so the work goes to org.xerial:sqlite-jdbc.
package io.requery.android.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

import org.sqlite.JDBC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class SQLiteDatabase {
    private final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    /** Opens the database read-write, creating the file when it is missing. */
    public static SQLiteDatabase openDatabase(String path) {
        try {
            return new SQLiteDatabase(JDBC.createConnection(JDBC.PREFIX + path, new Properties()));
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public Cursor query(String sql) {
        return query(sql, null);
    }

    /**
     * Every row is read into an in-memory MatrixCursor before this returns, so the statement is
     * finished at once; the library's cursor instead fills windows from a live statement as it
     * moves.
     */
    public synchronized Cursor query(String sql, Object[] args) {
        try (PreparedStatement statement = prepare(sql, args); ResultSet rows = statement.executeQuery()) {
            ResultSetMetaData meta = rows.getMetaData();
            String[] columns = new String[meta.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = meta.getColumnLabel(i + 1);
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            while (rows.next()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    Object value = rows.getObject(i + 1);
                    row[i] = value instanceof Integer ? Long.valueOf((Integer) value) : value;
                }
                cursor.addRow(row);
            }
            return cursor;
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /**
     * Empty values build "SET =?", which SQLite rejects, so this throws SQLiteException where the
     * library throws IllegalArgumentException before any SQL runs.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        List<String> columns = new ArrayList<>(values.keySet());
        List<Object> args = new ArrayList<>();
        for (String column : columns) {
            args.add(values.get(column));
        }
        String sql = "UPDATE " + table + " SET " + String.join("=?,", columns) + "=?";
        if (whereClause != null) {
            sql += " WHERE " + whereClause;
            if (whereArgs != null) {
                args.addAll(Arrays.asList(whereArgs));
            }
        }
        return executeUpdate(sql, args.toArray());
    }

    /**
     * A failing insert throws SQLiteException here; the library's insert logs the error and
     * returns -1 instead.
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        List<String> columns = new ArrayList<>(values.keySet());
        List<Object> args = new ArrayList<>();
        for (String column : columns) {
            args.add(values.get(column));
        }
        String sql = columns.isEmpty()
                ? "INSERT INTO " + table + " (" + nullColumnHack + ") VALUES (NULL)"
                : "INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES ("
                        + String.join(",", Collections.nCopies(columns.size(), "?")) + ")";
        executeUpdate(sql, args.toArray());
        try (Statement statement = connection.createStatement();
             ResultSet rowId = statement.executeQuery("SELECT last_insert_rowid()")) {
            return rowId.getLong(1);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return executeUpdate("DELETE FROM " + table + (whereClause == null ? "" : " WHERE " + whereClause), whereArgs);
    }

    public void execSQL(String sql) {
        execSQL(sql, null);
    }

    public synchronized void execSQL(String sql, Object[] args) {
        try (PreparedStatement statement = prepare(sql, args)) {
            statement.execute();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public synchronized boolean isOpen() {
        try {
            return !connection.isClosed();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public synchronized void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private synchronized int executeUpdate(String sql, Object[] args) {
        try (PreparedStatement statement = prepare(sql, args)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private PreparedStatement prepare(String sql, Object[] args) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; args != null && i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }
}
