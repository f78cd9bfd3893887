/*
 * Keeps open orders in a SQLite table of order id and pay-parameter JSON. saveOrderInfo inserts or
 * replaces a row, and deleteOrderInfo removes the row with that id. Each call opens the database
 * through a fresh helper and closes it when done, so no connection is held between calls.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.sql.dao.Order;

/**
 * The local order table: an order is saved when a payment starts and deleted when it is finished.
 */
public class OrderDbUtils {

    public static final String DB_NAME = "tw_order.db";
    public static final String TABLE = "tw_order";
    private static OrderDbUtils instance;

    public static synchronized OrderDbUtils getDefault() {
        if (instance == null) {
            instance = new OrderDbUtils();
        }
        return instance;
    }

    /**
     * onCreate runs only when the database file does not exist yet; onUpgrade is empty at version
     * 1.
     */
    private SQLiteDatabase open(Context context) {
        return new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, pay_params TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("pay_params", order.getPayParams());
        SQLiteDatabase db = open(context);
        // CONFLICT_REPLACE makes a second save of the same order id overwrite its pay params
        // instead of failing on the primary key.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void deleteOrderInfo(Context context, String orderId) {
        SQLiteDatabase db = open(context);
        db.delete(TABLE, "order_id = ?", new String[]{orderId});
        db.close();
    }
}
