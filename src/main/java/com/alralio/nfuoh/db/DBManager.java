/*
 * Reads and writes the details and friend tables through one DBHelper. Each method gets a database
 * from the helper, runs one insert, update, query or delete, then closes it, keeping the handle in
 * the db field that every call overwrites. Detail rows are keyed by detailId. add fills only their
 * product fields, and the update methods later fill the card, quantity and balance columns. Two
 * overloads instead match every row with a given card name. Friend rows are keyed by user id.
 */
package com.alralio.nfuoh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alralio.nfuoh.entity.Detail;
import com.alralio.nfuoh.entity.User;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	
	public DBManager(Context context){
		helper = new DBHelper(context);
	}
	
	/**
     * 添加订单详情
     *@param detailsList 详情列表
     */ 
	public void add(List<Detail> detailsList) {
		// Each Detail must have a non-null product. Card, quantity and balance columns stay NULL
		// here and read back as 0 or null until an update sets them. A duplicate detailId makes
		// that single insert fail and return -1, and the loop moves on.
		db = helper.getWritableDatabase();
        db.isOpen();

        for (Detail d : detailsList) {
        	
            //操作ContentVales对象。
            ContentValues cv = new ContentValues();
            cv.put(DetailData.COLUMN_DETAILS_ID, d.getDetailsId());
            cv.put(DetailData.COLUMN_PRODUCT_ID, d.getProduct().getProductId());
            cv.put(DetailData.COLUMN_PRODUCT_NAME, d.getProduct().getProductName());
            cv.put(DetailData.COLUMN_IMAGE_URL, d.getProduct().getImagUrl());
            cv.put(DetailData.COLUMN_PRICE, d.getPrice());
          
            System.out.println("====444444====");
            
            db.insert(DetailData.TABLE_NAME, null, cv);
        }
        
        db.close();
	}

	/**
     * 详情信息查询
     * @return 全部详情集合
     */
	public List<PaymentCard> query() {
		// Maps every row to a PaymentCard. NULL numeric columns come back as 0 from the cursor
		// getters, and NULL text comes back as null. An empty table gives an empty list.
		db = helper.getReadableDatabase();
        db.isOpen();
		List<PaymentCard> detailList = new ArrayList<PaymentCard>();
        Cursor c = db.rawQuery("select * from "+ DetailData.TABLE_NAME, null);

        while(c.moveToNext()) {
  
        	PaymentCard detail = new PaymentCard();
        	
        	detail.setDetailId(c.getLong(c.getColumnIndex(DetailData.COLUMN_DETAILS_ID)));
        	detail.setProductId(c.getLong(c.getColumnIndex(DetailData.COLUMN_PRODUCT_ID)));
        	detail.setProductname(c.getString(c.getColumnIndex(DetailData.COLUMN_PRODUCT_NAME)));
        	detail.setImgage(c.getString(c.getColumnIndex(DetailData.COLUMN_IMAGE_URL)));
        	detail.setPrice(c.getString(c.getColumnIndex(DetailData.COLUMN_PRICE)));
        	detail.setCardId(c.getLong(c.getColumnIndex(DetailData.COLUMN_CARD_ID)));
        	detail.setCardname(c.getString(c.getColumnIndex(DetailData.COLUMN_CARD_NAME)));
        	detail.setQuantity(c.getInt(c.getColumnIndex(DetailData.COLUMN_QUANTITY)));
        	detail.setNumber(c.getInt(c.getColumnIndex(DetailData.COLUMN_NUMBER)));
        	detail.setUsableBalance(c.getDouble(c.getColumnIndex(DetailData.COLUMN_USABLE_BANLANCE)));
        	detail.setUsableNumber(c.getDouble(c.getColumnIndex(DetailData.COLUMN_USABLE_NUMBER)));
        	detail.setCardType(c.getInt(c.getColumnIndex(DetailData.COLUMN_CARD_TYPE)));
        	detail.setDiscount(c.getInt(c.getColumnIndex(DetailData.COLUMN_CARD_DISCOUNT)));
        	detail.setReal(c.getDouble(c.getColumnIndex(DetailData.COLUMN_CARD_REAL)));
        	detail.setStrokeLimited(c.getString(c.getColumnIndex(DetailData.COLUMN_CARD_STROKE)));
        	
        	System.out.println("====我走这里了没？" + detail.getPrice());
        	detailList.add(detail);	
        }
        
        c.close();
        db.close();
        return detailList;
	}
	
	/**
     * 详情信息查询
     * @param detailsId 详情ID
     * @return 对应的详情
     */
	public PaymentCard query(long detailsId) {
		db = helper.getReadableDatabase();
        db.isOpen();
        // Returned even when no row matches, so callers get an object with default fields, never
        // null.
        PaymentCard detail = new PaymentCard();

        Cursor c = db.rawQuery("select * from " + DetailData.TABLE_NAME 
			            		+ " where " 
			            		+ DetailData.COLUMN_DETAILS_ID 
			            		+ "=?", new String[] { String.valueOf(detailsId) });
      
        // detailId is the primary key, so at most one row is read.
        if (c.moveToNext()) {
        	detail.setProductId(c.getLong(c.getColumnIndex(DetailData.COLUMN_PRODUCT_ID)));
        	detail.setProductname(c.getString(c.getColumnIndex(DetailData.COLUMN_PRODUCT_NAME)));
        	detail.setImgage(c.getString(c.getColumnIndex(DetailData.COLUMN_IMAGE_URL)));
        	detail.setPrice(c.getString(c.getColumnIndex(DetailData.COLUMN_PRICE)));
        	detail.setCardId(c.getLong(c.getColumnIndex(DetailData.COLUMN_CARD_ID)));
        	detail.setCardname(c.getString(c.getColumnIndex(DetailData.COLUMN_CARD_NAME)));
        	detail.setQuantity(c.getInt(c.getColumnIndex(DetailData.COLUMN_QUANTITY)));
        	detail.setNumber(c.getInt(c.getColumnIndex(DetailData.COLUMN_NUMBER)));
        	detail.setUsableBalance(c.getDouble(c.getColumnIndex(DetailData.COLUMN_USABLE_BANLANCE)));
        	detail.setUsableNumber(c.getDouble(c.getColumnIndex(DetailData.COLUMN_USABLE_NUMBER)));
        	detail.setCardType(c.getInt(c.getColumnIndex(DetailData.COLUMN_CARD_TYPE)));
        	detail.setDiscount(c.getInt(c.getColumnIndex(DetailData.COLUMN_CARD_DISCOUNT)));
        	detail.setReal(c.getDouble(c.getColumnIndex(DetailData.COLUMN_CARD_REAL)));
        	detail.setStrokeLimited(c.getString(c.getColumnIndex(DetailData.COLUMN_CARD_STROKE)));
        	
        	System.out.println("====我走这里了没？" + detail.getPrice());	
        }
        
        c.close();
        db.close();
        return detail;
	}
	
	/**
     * 更新支付卡绑定
     */
	public void update(long detailsId, long cardId, String cardName, int quantity) {
        // Binds a card to one detail row and sets its quantity. A detailsId with no row changes
        // nothing.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_CARD_ID, cardId);
        values.put(DetailData.COLUMN_CARD_NAME, cardName);
        values.put(DetailData.COLUMN_QUANTITY, quantity);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_DETAILS_ID + "=?",
                new String[]{String.valueOf(detailsId)});
        
        db.close();
	}
	
	/**
     * 更新支付卡绑定
     */
	public void updateCard(long detailsId, long cardId, int cardType, String cardName, double number, double balance, int discount, String flag) {
        // Writes every card field of one detail row in a single update; flag goes into the stroke
        // column.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_CARD_TYPE, cardType);
        values.put(DetailData.COLUMN_CARD_ID, cardId);
        values.put(DetailData.COLUMN_CARD_NAME, cardName);
        values.put(DetailData.COLUMN_USABLE_NUMBER, number);
        values.put(DetailData.COLUMN_CARD_DISCOUNT, discount);
        values.put(DetailData.COLUMN_USABLE_BANLANCE, balance);
        values.put(DetailData.COLUMN_CARD_STROKE, flag);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_DETAILS_ID + "=?",
                new String[]{String.valueOf(detailsId)});
        
        db.close();
	}
	
	/**
     * 更新数量
     */
	public void updateNumber(long detailId, int number) {
        // Sets the number column of one detail row, which getNumber reads back.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_NUMBER, number);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_DETAILS_ID + "=?",
                new String[]{String.valueOf(detailId)});
        
        db.close();
	}
	
	/**
     * 更新支付卡绑定及余额
     */
	public void updateBalance(long detailsId,long cardId, String cardName, double balance) {
        // Matches one row by detailId and sets its balance along with the card it belongs to.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_USABLE_BANLANCE, balance);
        values.put(DetailData.COLUMN_CARD_ID, cardId);
        values.put(DetailData.COLUMN_CARD_NAME, cardName);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_DETAILS_ID + "=?",
                new String[]{String.valueOf(detailsId)});
        
        db.close();
	}
	
	/**
     * 按卡名更新余额
     */
	public void updateBalance(long cardId, String cardName, double balance) {
        // Matches on card name, not detailId, so every row with this cardName gets the new balance
        // and cardId. String.valueOf turns a null name into the text "null", so a null name
        // matches only rows storing that text.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_USABLE_BANLANCE, balance);
        values.put(DetailData.COLUMN_CARD_ID, cardId);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_CARD_NAME + "=?",
                new String[]{String.valueOf(cardName)});
        
        db.close();
	}
	
	/**
     * 查询支付卡可用余额
     */
	public double getUsableBalance(long cardId) {
		// Several rows can share a cardId. The loop keeps the balance of the last row read, and
		// returns 0 when none match.
		db = helper.getReadableDatabase();
        db.isOpen();

        double number = 0;
        
        Cursor c = db.rawQuery("select * from " + DetailData.TABLE_NAME 
			            		+ " where " 
			            		+ DetailData.COLUMN_CARD_ID 
			            		+ "=?", new String[] { String.valueOf(cardId) });
        
        while(c.moveToNext()) {
        	number = c.getDouble(c.getColumnIndex(DetailData.COLUMN_USABLE_BANLANCE));
        	System.out.println("=====" + number);
        }
        
        c.close();
        db.close();
        return number;
	}
	
	/**
     * 更新支付卡绑定及可用次数
     */
	public void updateUsableNumber(long detailsId, long cardId, String cardName, double number, String flag) {
        // Like updateBalance by detailId, but sets the usable count and the stroke flag instead of
        // the balance.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_CARD_ID, cardId);
        values.put(DetailData.COLUMN_USABLE_NUMBER, number);
        values.put(DetailData.COLUMN_CARD_NAME, cardName);
        values.put(DetailData.COLUMN_CARD_STROKE, flag);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_DETAILS_ID + "=?",
                new String[]{String.valueOf(detailsId)});
        
        db.close();
	}
	
	/**
     * 按卡名更新可用次数
     */
	public void updateUsableNumber(long cardId, String cardName, double number) {
        // Matches by card name like the balance overload, so all rows with that name get the new
        // count and cardId.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_CARD_ID, cardId);
        values.put(DetailData.COLUMN_USABLE_NUMBER, number);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_CARD_NAME + "=?",
                new String[]{String.valueOf(cardName)});
        
        db.close();
	}
	
	/**
     * 更新支付卡打折
     */
	public void updateCardType(long detailsId, int cardType, int discount, double real) {
        // Sets the card type, discount and required amount on one detail row.
        db = helper.getWritableDatabase();
        db.isOpen();
        
        ContentValues values = new ContentValues();
        values.put(DetailData.COLUMN_CARD_TYPE, cardType);
        values.put(DetailData.COLUMN_CARD_DISCOUNT, discount);
        values.put(DetailData.COLUMN_CARD_REAL, real);

        db.update(DetailData.TABLE_NAME, values, DetailData.COLUMN_DETAILS_ID + "=?",
                new String[]{String.valueOf(detailsId)});
        
        db.close();
	}
	
	/**
     * 查询支付卡可用次数
     */
	public double getUsableNumber(long cardId) {
		// As with the balance, the last matching row's count wins, and 0 is returned when no row
		// has this cardId.
		db = helper.getReadableDatabase();
        db.isOpen();

        double number = 0;
        
        Cursor c = db.rawQuery("select * from " + DetailData.TABLE_NAME 
			            		+ " where " 
			            		+ DetailData.COLUMN_CARD_ID 
			            		+ "=?", new String[] { String.valueOf(cardId) });
        
        while(c.moveToNext()) {
        	number = c.getDouble(c.getColumnIndex(DetailData.COLUMN_USABLE_NUMBER));
        	
        	System.out.println("=====" + number);	
        }
        
        c.close();
        db.close();
        return number;
	}
	
	/**
	 * Sums number over matching rows. Since detailId is the primary key, this is that row's
	 * number, or 0 when the row is missing or the column is NULL.
	 */
	public int getNumber(long detailId) {
		db = helper.getReadableDatabase();
        db.isOpen();
        
        int number = 0;
        
        Cursor c = db.rawQuery("select * from " + DetailData.TABLE_NAME 
			            		+ " where " 
			            		+ DetailData.COLUMN_DETAILS_ID 
			            		+ "=?", new String[] { String.valueOf(detailId) });
        
        while(c.moveToNext()) {
        	number += c.getInt(c.getColumnIndex(DetailData.COLUMN_NUMBER));
        	System.out.println("=====" + number);
		
        }
        
        c.close();
        db.close();
        return number;
	}
	
    /**
     * 清空整个表格
     */
    public void clearTable() {
        // Removes every detail row but keeps the table, so later inserts need no re-creation.
        db = helper.getWritableDatabase();
        db.isOpen();
        db.execSQL("DELETE FROM "+ DetailData.TABLE_NAME);

        db.close();
    }
    
    
    /**
     * 添加好友
     *@param mList 好友列表
     */ 
	public void addFriend(List<User> mList) {
		// A user id already stored makes that insert fail and return -1, and the remaining friends
		// are still added.
		db = helper.getWritableDatabase();
        db.isOpen();

        for (User u : mList) {
        	
            //操作ContentVales对象。
            ContentValues cv = new ContentValues();
            cv.put(FriendDao.ID, u.getUserId());
            cv.put(FriendDao.USER_CODE, u.getUserCode());
            cv.put(FriendDao.USER_NAME, u.getUserName());
            cv.put(FriendDao.NATIVE_NAME, u.getNativeName());
            cv.put(FriendDao.NICK_NAME, u.getNickName());
            cv.put(FriendDao.PICTURE, u.getHeadUrl());
            
            Log.e("添加好朋友", "========");
            db.insert(FriendDao.TABLE_NAME, null, cv);
        }
        
        db.close();
	}
	
	/**
	 * Returns every stored friend in cursor order; an empty table gives an empty list.
	 */
	public List<User> selectAllFriend() {
		db = helper.getReadableDatabase();
        db.isOpen();
        List<User> mList = new ArrayList<User>();
        Cursor c = db.rawQuery("select * from "+ FriendDao.TABLE_NAME, null);

        while(c.moveToNext()) {
  
        	User u = new User();
        	u.setUserId(c.getLong(c.getColumnIndex(FriendDao.ID)));
        	u.setUserCode(c.getString(c.getColumnIndex(FriendDao.USER_CODE)));
        	u.setUserName(c.getString(c.getColumnIndex(FriendDao.USER_NAME)));
        	u.setNativeName(c.getString(c.getColumnIndex(FriendDao.NATIVE_NAME)));
        	u.setNickName(c.getString(c.getColumnIndex(FriendDao.NICK_NAME)));
        	u.setHeadUrl(c.getString(c.getColumnIndex(FriendDao.PICTURE)));
        	
        	Log.e("查看我的朋友", "======");
        	mList.add(u);	
        }
        
        c.close();
        db.close();
        return mList;
	}
	
	/**
	 * The result rests only on the id copied from the last matching row, so a stored id of 0 or
	 * less counts as not a friend. With no match, user keeps the id a new User starts with.
	 */
	public boolean isFriend(long userId) {
		db = helper.getReadableDatabase();
        db.isOpen();
        
        User user = new User();
        
        Cursor c = db.rawQuery("select * from " + FriendDao.TABLE_NAME 
			            		+ " where " 
			            		+ FriendDao.ID 
			            		+ "=?", new String[] { String.valueOf(userId) });
        
        while(c.moveToNext()) {
        	
        	user.setUserId(c.getLong(c.getColumnIndex(FriendDao.ID)));
        	user.setUserName(c.getString(c.getColumnIndex(FriendDao.USER_NAME)));
        	user.setNativeName(c.getString(c.getColumnIndex(FriendDao.NATIVE_NAME)));
        	
        	System.out.println("====查询的结构=====" + user.getUserId());
        }
        
        c.close();
        db.close();
		return user.getUserId() > 0 ? true : false;
	}
	
    /**
     * 清空整个表格
     */
    public void clearFriendTable() {
        // Empties the friend list while keeping the table.
        db = helper.getWritableDatabase();
        db.isOpen();
        db.execSQL("DELETE FROM "+ FriendDao.TABLE_NAME);

        db.close();
    }
}
