/*
 * Creates and opens the local SQLite file "mxy.db" with two tables: order detail rows carrying
 * product and payment-card fields, and a friend list. Both table layouts are built from the column
 * names in DetailData and FriendDao. onCreate creates both tables the first time the file is
 * opened, and DBManager builds one of these helpers for all of its reads and writes.
 */
package com.alralio.nfuoh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "mxy.db";
	/**
	 * onUpgrade is empty, so raising this number alone leaves the existing tables on a device
	 * unchanged.
	 */
	private static int DATABASE_VERSION = 1;
	private static DBHelper instance;
	private static final String TAG = "DBHelper";
	
	/**
     * 创建明细表格
     */
    public static final String DETAIL_TABLE_CREAT = " CREATE TABLE "
	            + DetailData.TABLE_NAME + " ("
	            + DetailData.COLUMN_DETAILS_ID + " LONG NOT NULL PRIMARY KEY, "
	            + DetailData.COLUMN_PRODUCT_ID + " LONG NOT NULL, "
	            + DetailData.COLUMN_PRODUCT_NAME + " TEXT NULL, "
	            + DetailData.COLUMN_IMAGE_URL + " TEXT NULL, "
	            + DetailData.COLUMN_PRICE + " TEXT NULL, "
        		+ DetailData.COLUMN_CARD_NAME + " TEXT NULL, "
	            + DetailData.COLUMN_CARD_DISCOUNT + " INT NULL, "
	            + DetailData.COLUMN_CARD_ID + " LONG NULL, "
	            + DetailData.COLUMN_NUMBER + " INT NULL, "
	            + DetailData.COLUMN_QUANTITY + " INT NULL, "
	            + DetailData.COLUMN_CARD_TYPE + " INT NULL, "
	            + DetailData.COLUMN_CARD_REAL + " DOUBLE NULL, "
	            + DetailData.COLUMN_USABLE_BANLANCE + " DOUBLE NULL, "
	            + DetailData.COLUMN_USABLE_NUMBER + " DOUBLE NULL,"
        	    + DetailData.COLUMN_CARD_STROKE + " TEXT NULL"        	  
	            + ");";
	
    
	/**
	 * 创建好友表格
	 */
    public static final String FRIEND_TABLE_CREATE = " CREATE TABLE "
    		+ FriendDao.TABLE_NAME + " ("
            + FriendDao.ID + " LONG NOT NULL PRIMARY KEY, "
            + FriendDao.USER_NAME + " TEXT NULL, "
            + FriendDao.USER_CODE + " TEXT NULL, "
            + FriendDao.NATIVE_NAME + " TEXT NULL, "
            + FriendDao.NICK_NAME + " TEXT NULL, "
    	    + FriendDao.PICTURE + " TEXT NULL"        	  
            + ");";
	
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The text columns are TEXT, so a price text such as "128.00" is kept as written; LONG
        // columns have numeric affinity.
        db.execSQL(DETAIL_TABLE_CREAT);
        // Logs the detail table's create statement.
        Log.i(TAG, DETAIL_TABLE_CREAT);
        db.execSQL(FRIEND_TABLE_CREATE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 关闭数据库
     */
    public void closeDB(){
        // Acts only while the static instance is set. A failure while opening or closing is just
        // printed, and the reference is cleared either way, so a second call does nothing.
        if(instance!=null){
            try{
            	SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            }catch(Exception e ){
                e.printStackTrace();
            }
            instance = null;
        }
    }
}
