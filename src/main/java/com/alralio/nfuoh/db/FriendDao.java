/*
 * Names the friend table and its columns, used by DBHelper to create it and by DBManager to read
 * and write friends.
 */
package com.alralio.nfuoh.db;

public class FriendDao {

	public static final String TABLE_NAME = "friend";
	
    public static final String ID = "id";
    public static final String USER_CODE = "usercode";
    public static final String USER_NAME = "username";
    public static final String NATIVE_NAME = "nativename";
    public static final String NICK_NAME = "nickname";
    public static final String PICTURE = "picture";
}
