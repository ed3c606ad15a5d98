/*
 * Opens a local SQLite database with two tables: one for chat messages and one for users with
 * receiver ids and names. The constructor asks for a writable database at once, which makes
 * SQLiteOpenHelper run onCreate on first use or onUpgrade when DATABASE_VER rises. onUpgrade drops
 * both tables and recreates them, so every stored row is lost on a version change.
 */
package com.mibelix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
		 public static final String DATABASE_NAME="chatdb";
		    public static final String TABLE_NAME="chattable"; 
			
		    public static final String USER_TABLE="usertable";
						
			/**
			 * Column names for the chat table; COLUMN_NO, COLUMN_ID and COLUMN_NAME below belong
			 * to the user table.
			 */
			public static final String COLUMN_ONE="CHAT_ID";
		    public static final String COLUMN_TWO="SENDER_ID";
			public static final String COLUMN_THREE="RECEIVER_ID";
			public static final String COLUMN_FOUR="Message";
			public static final String COLUMN_FIVE="Time";
			public static final String COLUMN_SIX="Status";
			
			  public static final String COLUMN_NO ="no";
		      public static final String COLUMN_ID = "receiver_id";
			  public static final String COLUMN_NAME = "receivername";
					
			SQLiteDatabase db;
		    Context context;
		    public static final int DATABASE_VER=1; 
			Contact contact;		
		    public SqliteHelper(Context context) 
			{
				super(context, DATABASE_NAME, null, DATABASE_VER);  
				this.context=context;
				// Constructing the helper already opens the database and may create the tables; db
				// keeps that handle for later calls.
				db=this.getWritableDatabase();
				
			}	
			@Override
			public void onCreate(SQLiteDatabase db) 
		    {
		    		
		    	// With AUTOINCREMENT, SQLite does not reuse ids of deleted rows; the other two
		    	// user columns are TEXT.
		    	String CREATE_USER_TABLE = "create table "+USER_TABLE+"("+COLUMN_NO+" INTEGER PRIMARY KEY AUTOINCREMENT,"
		    			+COLUMN_ID+" TEXT,"+COLUMN_NAME+" TEXT"+")";
				     
		    	// Apart from the id, every chat column, Time and Status included, is stored as
		    	// text.
		    	String CREATE_TABLE="create table "+TABLE_NAME+" ("+COLUMN_ONE+"  INTEGER PRIMARY KEY   AUTOINCREMENT,"+COLUMN_TWO+" Text,"+COLUMN_THREE+" Text,"+COLUMN_FOUR+" text,"
		    			+COLUMN_FIVE+" text,"
		    			
		                    +COLUMN_SIX+" Text"+");";
		    	db.execSQL(CREATE_USER_TABLE);
		    		db.execSQL(CREATE_TABLE);
		    	
		    	
		    }
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		    {
		    	// "if exists" lets the upgrade succeed even when a table is absent; both tables
		    	// must be gone before onCreate recreates them.
		    	db.execSQL("drop table if exists "+TABLE_NAME);
		    	db.execSQL("drop table if exists "+ USER_TABLE);
		    	
		        onCreate(db);
		    }	
}
