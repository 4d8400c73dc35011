/*
 * Reads and writes chat rows in a SQLite table, looking them up by a chat id string. open fetches
 * the shared database from PTDBAdapter and must run before any other instance method, because they
 * all use the database it stores. The two static helpers convert between PTChat objects and table
 * rows. getAllChat also opens a PTChatMessageDao to give each chat its latest messages and unread
 * count.
 */
package com.zenmeza.android.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenmeza.android.sdk.model.PTChat;
import com.zenmeza.android.sdk.model.message.PTChatMessage;

import java.util.ArrayList;
import java.util.List;

public class PTChatDao {
    public final static String Tag = "PTChatDao";
    /**
     * Set by open and cleared by close; open fetches it only while it is null.
     */
    private PTDBAdapter dbAdapter;
    private Context mContext;
    /**
     * Null until open runs and again after close; any query or write through it throws
     * NullPointerException then.
     */
    private SQLiteDatabase mDB;

    public PTChatDao(Context context){
        mContext = context;
    }

    /**
     * 打开数据库
     */
    public void open(){
        if (dbAdapter == null){
            dbAdapter = PTDBAdapter.getInstance(mContext);
        }
        if (dbAdapter != null){
            mDB = dbAdapter.getDB();
        }
    }

    /**
     * 关闭
     */
    public void close() {
        // Only the references are dropped; the database from the adapter is not closed here, and a
        // later open fetches it again.
        if (dbAdapter != null){
            mDB = null;
            dbAdapter = null;
        }
    }

    public static final String DATABASE_TABLE_NAME = "chat";       //表名.
    public static final String KEY_Chat_ID = "chat_id";
    public static final String KEY_Username = "username";           //User
    public static final String KEY_Opposite = "opposite";
    public static final String KEY_Belonging = "belonging";
    public static final String KEY_Is_Group = "is_group";

    public static final String [] Columns_Names = new String[] {
            KEY_Chat_ID, KEY_Username, KEY_Opposite, KEY_Belonging, KEY_Is_Group
    };

    /**
     * chat_id has no unique or primary key constraint. So addChat with an id already present adds
     * a second row, and update or delete by that id affects every matching row.
     */
    public static final String DATABASE_CREATE =
            "create table "+ DATABASE_TABLE_NAME +" (" +
                    KEY_Chat_ID +" varchar(200), "+
                    KEY_Username+" varchar(100), "+
                    KEY_Opposite + " varchar(100), "+
                    KEY_Is_Group + " int, "+
                    KEY_Belonging + " varchar(1000)"+
                    ");";

    /**
     * Fills the supplied ContentValues in place and returns the same object; is_group is stored as
     * 1 or 0.
     */
    public static ContentValues chatToContentValues(Context context, PTChat chat, ContentValues mCV){
        mCV.put(KEY_Chat_ID, chat.getChatID());
        mCV.put(KEY_Username, chat.getUsername());
        mCV.put(KEY_Opposite, chat.getOpposite());
        mCV.put(KEY_Belonging, chat.getBelonging());
        mCV.put(KEY_Is_Group, chat.isGroup()?1:0);

        return mCV;
    }

    /**
     * Reads the cursor's current row, which the caller must already have positioned. chat_id is
     * not copied, and only an is_group value of exactly 1 maps to true.
     */
    public static PTChat cursorToChat(Context context, Cursor cursor){
        PTChat chat = new PTChat(context);
        chat.setUsername(cursor.getString(cursor.getColumnIndex(KEY_Username)));
        chat.setOpposite(cursor.getString(cursor.getColumnIndex(KEY_Opposite)));
        chat.setBelonging(cursor.getString(cursor.getColumnIndex(KEY_Belonging)));
        chat.setGroup(cursor.getInt(cursor.getColumnIndex(KEY_Is_Group)) == 1);

        return chat;
    }

    /**
     * 新增一个会话
     * @param chat     会话
     * @return  是否操作成功的标识
     */
    public boolean addChat(PTChat chat){
        ContentValues initialValues = new ContentValues();
        initialValues = chatToContentValues(mContext, chat, initialValues);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        long r = mDB.insert(DATABASE_TABLE_NAME, null, initialValues);
        Log.d(Tag, "addChat r="+(r != -1));
        return r != -1;
    }

    /**
     * 删除一个会话
     */
    public boolean deleteChat(PTChat chat){
        // True when at least one row with the chat's id was removed; an unknown id removes 0 rows
        // and gives false.
        boolean r =  (mDB.delete(DATABASE_TABLE_NAME, KEY_Chat_ID+" = ?", new String[] {String.valueOf(chat.getChatID())}) > 0);
        Log.d(Tag, "deleteCard r="+r);
        return r;
    }

    /**
     * 更新一个会话
     * @param chat  会话
     */
    public boolean updateChat(PTChat chat) {
        boolean r = false;
        ContentValues initialValues = new ContentValues();
        initialValues = chatToContentValues(mContext, chat, initialValues);
        // Rewrites every column, chat_id included, of all rows whose chat_id matches; false when
        // none match.
        r = (mDB.update(DATABASE_TABLE_NAME, initialValues, KEY_Chat_ID + "=?", new String[] {String.valueOf(chat.getChatID())}) > 0);

        Log.d(Tag, "updateMessage r=" + r);
        return r;
    }

    /**
     * Returns null, not an empty list, when no row has this username or the cursor is null, so
     * callers must check for null.
     */
    public List<PTChat> getAllChat(String userID) {
        List<PTChat> mList = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(DATABASE_TABLE_NAME);
        sb.append(" where ").append(KEY_Username).append(" = ?  ");
        Log.e(Tag, "getAllChat sql=" + sb.toString());
        Cursor cursor = mDB.rawQuery(sb.toString(), new String[] {String.valueOf(userID)});
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                mList = new ArrayList<>();
                cursor.moveToFirst();
                // One message DAO is opened for the whole loop and closed after it.
                PTChatMessageDao dao = new PTChatMessageDao(mContext);
                dao.open();
                // Walks count rows starting from the first; each chat is filled with its latest
                // messages and unread count from the message DAO before it is added.
                for (int i = 0; i < count; i++) {
                    PTChat chat = PTChatDao.cursorToChat(mContext, cursor);
                    List<PTChatMessage> msgList = dao.getLatestMessageList(chat.getUsername(), chat.getOpposite(), null, chat.getBelonging(), 0, PTChat.DefaultPageSize);
                    chat.addMessages(msgList);
                    int unreadMsgCount = dao.getUnreadMessageCount(chat.getUsername(), chat.getOpposite(), chat.getBelonging());
                    chat.setUnreadMsgCount(unreadMsgCount);
                    mList.add(chat);
                    cursor.moveToNext();
                }
                dao.close();
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * 查找会话
     * @param userID        用户ID
     * @param oppositeID    对方ID
     * @param belonging     所属
     * @return  会话
     */
    public PTChat getChat(String userID, String oppositeID, String belonging){
        // Builds the id with PTChat.buildChatID from the three parts, so it finds only rows whose
        // stored chat_id was built the same way. A SQLException leaves the cursor null, and the
        // method then returns null, as it does when nothing matches.
        Cursor mCursor = null;
        try {
            // With several matching rows, only the first one is read.
            mCursor = mDB.query(true, DATABASE_TABLE_NAME, Columns_Names, KEY_Chat_ID + "=?", new String[] {String.valueOf(PTChat.buildChatID(userID, oppositeID, belonging))}, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                PTChat chat = cursorToChat(mContext, mCursor);
                mCursor.close();
                return chat;
            } else {
                mCursor.close();
            }
        }
        return null;
    }

    /**
     * 查找会话
     * @param chatID        会话ID
     * @return  会话
     */
    public PTChat getChatByID(String chatID){
        // Same lookup as getChat, but with a ready-made chat id; returns null when nothing matches
        // or the query throws SQLException.
        Cursor mCursor = null;
        try {
            mCursor = mDB.query(true, DATABASE_TABLE_NAME, Columns_Names, KEY_Chat_ID + "=?", new String[] {String.valueOf(chatID)}, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                PTChat chat = cursorToChat(mContext, mCursor);
                mCursor.close();
                return chat;
            } else {
                mCursor.close();
            }
        }
        return null;
    }
}
