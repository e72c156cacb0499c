/*
 * Holds the table and column names of the detail table. DBHelper's create statement and
 * DBManager's queries both use them, so one rename reaches both.
 */
package com.alralio.nfuoh.db;

public class DetailData {
	
	public static final String TABLE_NAME = "details";
	
    /**
     * These texts are the column names stored in SQLite. Because onUpgrade is empty, changing one
     * alters the layout only for newly created databases.
     */
    public static final String COLUMN_DETAILS_ID = "detailId";
    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_PRODUCT_NAME = "productname";
    public static final String COLUMN_IMAGE_URL = "imgage";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_CARD_NAME = "cardname";
    public static final String COLUMN_CARD_DISCOUNT = "discount";
    public static final String COLUMN_CARD_ID = "cardId";
    public static final String COLUMN_QUANTITY = "quantity";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_INIT_BANLANCE = "initBalance";
    public static final String COLUMN_USABLE_BANLANCE = "usableBalance";
    public static final String COLUMN_USABLE_NUMBER = "usableNumber";
    public static final String COLUMN_CARD_TYPE = "cardType";     // 优惠券或者是通用券
    public static final String COLUMN_CARD_REAL = "real";           // 优惠券所需金额
    public static final String COLUMN_CARD_STROKE = "stroke";      // 券次数标志

}
