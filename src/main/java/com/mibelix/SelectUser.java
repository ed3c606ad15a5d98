/*
 * Reads and writes the local chat tables through SqliteHelper. Each constructor takes the calling
 * screen as its Context and opens one writable database. The query methods and inserts reuse that
 * handle, while the two delete methods ask the helper for a handle again. Rows are turned into
 * Contact objects by column position, so the readers depend on each table's column order.
 */
package com.mibelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SelectUser {
    Context con;
    SqliteHelper helper;
    SQLiteDatabase db;
    Contact contact;
/**
 * Shared by getdata and getuserdata; each call replaces it with a fresh cursor and closes it
 * before returning.
 */
Cursor cursor;
  public  SelectUser(ChatWindow chat){
        con=chat;
        helper=new SqliteHelper(con);
        db=helper.getWritableDatabase();
    }
    public SelectUser( ChatActivity chatActivity) {
        con=chatActivity;
        helper=new SqliteHelper(con);
        db=helper.getWritableDatabase();
    }

    /**
     * Returns every chattable row whose RECEIVER_ID equals Util.chatreceiverid, splicing that
     * value straight into the SQL, or an empty list when nothing matches.
     */
    public List<Contact> getdata() {
        List<Contact> ContactList = new ArrayList<Contact>();
        String selectQuery = "select *from chattable where RECEIVER_ID=" + Util.chatreceiverid;
        cursor= db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    Contact contact=new Contact();
                    // Columns are read by index (0 id through 5 status), and Integer.parseInt
                    // throws NumberFormatException if column 0 is not numeric text.
                    contact.set_id(Integer.parseInt(cursor.getString(0)));
                    contact.set_senderid(cursor.getString(1));
                    contact.set_receiverid(cursor.getString(2));
                    contact.set_message(cursor.getString(3));
                    contact.set_time(cursor.getString(4));
                    contact.set_status(cursor.getString(5));
                    ContactList.add(contact);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ContactList;
    }


    /**
     * Loads every usertable row into Contacts carrying only No, Userid and Username taken from
     * columns 0 to 2.
     */
    public List<Contact> getuserdata() {
        List<Contact> ContactList = new ArrayList<Contact>();
        String selectQuery = "select *from usertable" ;
        cursor= db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                do {
                    Contact contact=new Contact();
                    contact.setNo(Integer.parseInt(cursor.getString(0)));
                    contact.setUserid(cursor.getString(1));
                    contact.setUsername(cursor.getString(2));
                    ContactList.add(contact);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ContactList;
    }

    /**
     * Maps the Contact's sender, receiver, message, time and status onto chattable columns and
     * returns SQLiteDatabase.insert's result, which is the new row id or -1 on failure.
     */
    public long insert(Contact contact){
        ContentValues cv=new ContentValues();
        cv.put("SENDER_ID",contact.get_senderid());
        cv.put("RECEIVER_ID",contact.get_receiverid());
        cv.put("Message",contact.get_message());
        cv.put("Time",contact.get_time());
        cv.put("Status",contact.get_status());
        long inserted= db.insert("chattable", null, cv);
        // The toast appears only when a row id comes back; a failed insert returns -1 and is only
        // logged.
        if(inserted >0){
            Toast.makeText(con, "inserted", Toast.LENGTH_LONG).show();
        }
        Log.d("table ::",cv.toString());
        return inserted;
    }
    /**
     * Same pattern as insert, but for usertable; the row id is discarded, so callers cannot tell
     * whether it succeeded.
     */
    public void insertuser(Contact contact) {
        ContentValues cv = new ContentValues();
        cv.put("receiver_id", contact.getUserid());
        cv.put("receivername", contact.getUsername());
        long inserted = db.insert("usertable", null, cv);
        if (inserted > 0) {
            Toast.makeText(con, "inserted", Toast.LENGTH_LONG).show();
        }
        Log.d("table ::", cv.toString());
    }
    public void deleteContact(){
    SQLiteDatabase sd=helper.getWritableDatabase();
    // Deletes whatever chattable rows match this fixed where clause; nothing from the caller
    // changes it.
    sd.delete("chattable", "id like '2' AND name Like '3-2-15'", null);
}

    public void deletecontact(String chatId) {

        SQLiteDatabase sd=helper.getWritableDatabase();
        // Integer.valueOf parses chatId first, so "007" becomes the pattern '7', and null or
        // non-numeric text throws NumberFormatException before anything is deleted.
        sd.delete("chattable", "CHAT_ID like '"+Integer.valueOf(chatId)+"'", null);

    }
}
