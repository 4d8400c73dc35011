/*
 * Stores chat messages in one SQLite table and turns rows back into PTChatMessage objects. A
 * caller constructs the DAO with a Context, calls open() to take the shared database handle from
 * PTDBAdapter, and then uses the add, update, delete, query and count methods, which all go
 * through mDB. Writes pass through messageToContentValues, and each list or lookup method converts
 * rows with cursorToMessage. The hand-written SQL quotes each string value with escape and repeats
 * the same conversation, extended-attribute and belonging predicates.
 */
package com.zenmeza.android.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Data access class for Chat Message tables
 */
public class PTChatMessageDao {

    /**
     * Log tag used by each Log call in this class.
     */
    public static final String Tag = "PTChatMessageDao";

	/**
	 * Set lazily by open() from the PTDBAdapter singleton and cleared by close(); it is the only
	 * source of mDB.
	 */
	private PTDBAdapter dbAdapter;
	/**
	 * Context passed to PTDBAdapter.getInstance and to the static helpers, where cursorToMessage
	 * uses its application context to reach PTChatManager.
	 */
	private Context mContext;
	/**
	 * Handle used by the read and write methods; it is null until open() succeeds and again after
	 * close(), so calling those methods outside that window ends in a NullPointerException.
	 */
	private SQLiteDatabase mDB;

	/**
	 * Only stores the context; no database work happens until open() is called.
	 */
	public PTChatMessageDao(Context ctx) {
		mContext = ctx;
	}

	public void open() {
		// The null check keeps repeated open() calls from fetching the adapter again, but mDB is
		// refreshed from it on every call.
		if (dbAdapter == null) {
			dbAdapter = PTDBAdapter.getInstance(mContext);
		}
		// If getInstance returns null, mDB keeps whatever value it had before, so a first open()
		// that fails leaves it null.
		if (dbAdapter != null) {
			mDB = dbAdapter.getDB();
		}
	}

	public void close() {
		// Only the references are dropped; no close method is called on the adapter or the
		// database here, so the shared connection stays with PTDBAdapter. A later open() fetches
		// both again.
		if (dbAdapter != null) {
			mDB = null;
			dbAdapter = null;
		}
	}

    // DB Table Name
    public static final String DATABASE_TABLE_NAME = "chat_message";

    /**
     * Columns
     */
    public static final String KEY_Message_ID = "message_id";
    /**
     * Column names shared by DATABASE_CREATE, the ContentValues built below and the hand-written
     * SQL, so a rename here changes all three at once and no longer matches a table already
     * created under the old name.
     */
    public static final String KEY_from = "msg_from";
    public static final String KEY_To = "msg_to";
    public static final String KEY_Payload = "payload";
    public static final String KEY_Extend_Attributes = "extend_attributes";
    public static final String KEY_Belonging = "belonging";
    public static final String KEY_Is_Group = "is_group";
    public static final String KEY_Is_Read = "is_read";
    public static final String KEY_Timestamp = "timestamp";
    /**
     * extend_info1 holds the message body type as text and is the column getMessageListByBodyType
     * filters on.
     */
    public static final String KEY_Extend_Info1 = "extend_info1";
    public static final String KEY_Extend_Info2 = "extend_info2";
    public static final String KEY_Extend_Info3 = "extend_info3";

    /**
     * Projection for getMessageById; its order differs from the table definition, which does not
     * matter because cursorToMessage looks every column up by name with getColumnIndex.
     */
    public static final String[] Columns_Names = new String[] {
            KEY_Message_ID,
            KEY_Payload,
            KEY_from,
            KEY_To,
            KEY_Is_Group,
            KEY_Is_Read,
            KEY_Timestamp,
            KEY_Extend_Attributes,
            KEY_Belonging,
            KEY_Extend_Info1,
            KEY_Extend_Info2,
            KEY_Extend_Info3
    };

    /**
	 * Database creation sql statement
	 */
    public static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE_NAME 
			+ " ("
			+ KEY_Message_ID + " varchar(100), "
			+ KEY_Payload + " varchar(5000), "
			+ KEY_Is_Group + " int, "
			+ KEY_Is_Read + " int, "
			+ KEY_from + " varchar(100), "
			+ KEY_To + " varchar(100), "
			+ KEY_Timestamp + " BIGINT, "
			+ KEY_Extend_Attributes + " varchar(5000), "
			+ KEY_Belonging + " varchar(1000), "
			+ KEY_Extend_Info1 + " varchar(5000), "
			+ KEY_Extend_Info2 + " varchar(5000), "
			+ KEY_Extend_Info3 + " varchar(5000)"
			+ ");";

    /**
     * Escapes single quotes so the value can be placed inside a quoted SQL literal.
     * A null value stays null, which StringBuilder appends as "null".
     */
    private static String escape(String value) {
        // For example, O'Brien becomes O''Brien, which inside quotes SQLite reads back as O'Brien.
        return value == null ? null : value.replace("'", "''");
    }

	/**
	 * Pack the message into sql content value for sql insert/update methods.
	 * 
     * @param message
     * @param mCV
     * @return
     */
	public static ContentValues messageToContentValues(Context mContext, PTChatMessage message, ContentValues mCV) {
		// Fills the given ContentValues in place and returns the same object. Optional columns are
		// put only when the message has a value: extend attributes when non-empty, belonging when
		// non-null, body type when set. On insert those columns then stay NULL, which is what the
		// belonging IS NULL predicates elsewhere match; on update they are left out of the SET
		// list, so an existing stored value is kept rather than cleared.
		mCV.put(KEY_Message_ID, message.getMessageID());
		mCV.put(KEY_Payload, message.generateMessageInternal(false));
		mCV.put(KEY_from, message.getFrom());
		mCV.put(KEY_To, message.getTo());
        mCV.put(KEY_Timestamp, message.getTime());
        String ext = message.getExtString();
        // An empty extended-attribute string is treated like null, leaving the column NULL on
        // insert, so such a row never matches an extendFilter LIKE pattern.
        if (ext != null && ext.length() > 0) {
            mCV.put(KEY_Extend_Attributes, ext);
        }

        String belonging = message.getBelonging();
        if (belonging != null) {
            mCV.put(KEY_Belonging, belonging);
        }

        // Booleans are stored as 1 or 0; cursorToMessage reads them back as true only when the
        // column equals 1, and the unread counts look for is_read = 0.
        mCV.put(KEY_Is_Group, message.isGroup() ? 1 : 0);
        mCV.put(KEY_Is_Read, message.isRead() ? 1 : 0);

        // The body type's toString text is what getMessageListByBodyType compares against, so both
        // sides must keep producing the same string.
        if (message.getBodyType() != null) {
            mCV.put(KEY_Extend_Info1, message.getBodyType().toString());
        }

		return mCV;
	}
	
	/**
	 * Construct message object from a cursor, the cursor's current position is pointing to
	 * the record where message's data is.
	 * 
     * @param mContext
     * @param cursor
     * @return
     */
	public static PTChatMessage cursorToMessage(Context mContext, Cursor cursor) {
        // Rebuilds a message from the row at the cursor's current position without moving the
        // cursor, so callers position it first. Content comes from the JSON payload, while
        // identity, addressing, time and flags come from their own columns and are set afterwards,
        // so the column values win wherever both supply a field.
        PTChatMessage m = new PTChatMessage();

        String msgid = cursor.getString(cursor.getColumnIndex(KEY_Message_ID));
        String payload = cursor.getString(cursor.getColumnIndex(KEY_Payload));

        try {
            // The payload must be a JSON object; a malformed or non-object payload throws, is
            // caught below and printed, and the message is still returned with only the
            // column-based fields filled.
            JSONTokener jsonParser = new JSONTokener(payload);
            JSONObject data = (JSONObject) jsonParser.nextValue();

            String bodyType = null;
            String from = null;
            String subject = null;
            Object body = null;
            Object ext = null;

            // Each key is optional; a missing one is passed on as null instead of throwing, so
            // partial payloads still parse.
            if (data.has("type")) {
                bodyType = data.getString("type");
            }
            if (data.has("from")) {
                from = data.getString("from");
            }
            if (data.has("subject")) {
                subject = data.getString("subject");
            }
            if (data.has("body")) {
                body = data.get("body");
            }
            if (data.has("ext")) {
                ext = data.get("ext");
            }

            m.setSubject(subject);
            // The time passed here is replaced by the stored timestamp through setTime below, so
            // the order of these calls matters.
            m.parseMessageFromServer(msgid, from, body, bodyType, System.currentTimeMillis(), ext);

        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These setters run after parsing so the row's own message id, sender and recipient
        // override anything parseMessageFromServer derived from the payload.
        m.setMessageID(msgid);
        m.setFrom(cursor.getString(cursor.getColumnIndex(KEY_from)));
        m.setTo(cursor.getString(cursor.getColumnIndex(KEY_To)));
        // Uses the stored timestamp, the same column every query sorts and pages by.
        long timestamp = cursor.getLong(cursor.getColumnIndex(KEY_Timestamp));
        m.setTime(timestamp);
        m.setGroup(cursor.getInt(cursor.getColumnIndex(KEY_Is_Group)) == 1);
        m.setRead(cursor.getInt(cursor.getColumnIndex(KEY_Is_Read)) == 1);

        // Load belonging
        String belonging = cursor.getString(cursor.getColumnIndex(KEY_Belonging));
        m.setBelonging(belonging);
        // Each loaded message is marked Delivered, since the table has no status column to restore
        // from.
        m.setStatus(PTMessage.MessageStatus.Delivered);

        // A message counts as received when its recipient equals the current user of
        // PTChatManager; if there is no manager or no current user, the received flag is left
        // untouched.
        PTChatManager manager = PTChatManager.getInstance(mContext.getApplicationContext());
        if (manager != null && manager.getCurrentUserID() != null && manager.getCurrentUserID().equals(m.getTo())) {
            m.setReceived(true);
        }

		return m;
	}

    /**
     * Insert a message record into database
     *
     * @param message
     * @return
     */
	public boolean addMessage(PTChatMessage message) {
        // Inserts one row built by messageToContentValues. The table has no key or unique
        // constraint, so adding a message whose id is already stored creates a second row rather
        // than failing; deleteMessage and updateMessage then act on both rows.
        ContentValues mCV = new ContentValues();
        mCV = messageToContentValues(mContext, message, mCV);

        // SQLiteDatabase.insert returns -1 on failure, so the result is true when a row id came
        // back.
        long r = mDB.insert(DATABASE_TABLE_NAME, null, mCV);
        Log.d(Tag, "addMessage r="+(r != -1));
        return r != -1;
    }

    /**
     * Delete a message record from database
     *
     * @param message
     * @return
     */
    public boolean deleteMessage(PTChatMessage message) {
		// Removes every row carrying this message id and reports true only when at least one row
		// was deleted.
		boolean r = mDB.delete(DATABASE_TABLE_NAME, KEY_Message_ID
				+ " = '" + escape(message.getMessageID()) + "'", null) > 0;
        Log.d(Tag, "deleteMessage r="+r);
        return r;
    }

    /**
     * Delete messages from database
     *
     * @param user
     * @param opposite
     * @return
     */
    public boolean deleteMessages(String user, String opposite, String belonging) {

        // Deletes the whole conversation between the two users in both directions, limited to one
        // belonging. With user "a" and opposite "b" the clause matches rows sent a to b and b to
        // a, but not rows between a and anyone else.
        StringBuilder s_sql = new StringBuilder();

        s_sql.append(" ( ( ").append(KEY_from).append(" = '").append(escape(user))
                .append("' AND ").append(KEY_To).append(" = '").append(escape(opposite))
                .append("' ) OR ( ");
        s_sql.append(KEY_from).append(" = '").append(escape(opposite))
                .append("' AND ").append(KEY_To).append(" = '").append(escape(user))
                .append("' ) )");

        // Add belonging as predicate
        if (belonging != null) {
            // A non-null belonging must match exactly; a null belonging deletes only rows whose
            // belonging column is NULL, never rows of every belonging.
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        // True when at least one row was removed; an empty conversation returns false.
        boolean r = mDB.delete(DATABASE_TABLE_NAME, s_sql.toString(), null) > 0;

        Log.d(Tag, "deleteMessages r="+r);
        return r;
    }

    /**
     * Update messsage info into database
     *
     * @param message
     * @return
     */
    public boolean updateMessage(PTChatMessage message) {
		// Rewrites every row with this message id from the current message state; columns that
		// messageToContentValues skips for null or empty values keep their stored contents.
		// Returns false when no row has the id, and nothing is inserted in that case.
		ContentValues mCV = new ContentValues();
		mCV = messageToContentValues(mContext, message, mCV);
		boolean r = mDB.update(DATABASE_TABLE_NAME, mCV, KEY_Message_ID + "='"
                + escape(message.getMessageID()) + "'", null) > 0;
        Log.d(Tag, "updateMessage r="+r);
        return r;
    }

    /**
     * Get message by message ID.
     *
     * @param messageID
     * @return
     */
    public PTChatMessage getMessageById(String messageID) {
		// Returns the first matching row as a message, or null when the id is absent or the query
		// throws SQLException.
		Cursor mCursor = null;
		PTChatMessage msg = null;
		try {
			mCursor = mDB.query(true, DATABASE_TABLE_NAME,
                    Columns_Names,
					KEY_Message_ID + "='" + escape(messageID) + "'", null,
					null, null, null, null);
			if (mCursor != null) {
				// moveToFirst is needed because cursorToMessage reads the current row and a fresh
				// cursor sits before the first one.
				mCursor.moveToFirst();
			}
		} catch (SQLException e) {
        	mCursor = null;
			e.printStackTrace();
		}

		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				msg = cursorToMessage(mContext, mCursor);
		        mCursor.close();
			} else {
		        mCursor.close();
			}
		}
		return msg;
	}

	/**
	 * Fetch the last message list of a chat.
	 * 
     * @param user
     * @param opposite
     * @param extendFilter
     * @param pageIndex
     * @param pageSize
     * @return
     */
	public List<PTChatMessage> getLatestMessageList(String user,
                                                       String opposite,
                                                       Map<String, String> extendFilter,
                                                       String belonging,
                                                       int pageIndex,
                                                       int pageSize) {

        // Returns one page of a conversation counted back from the newest message, with the page
        // itself in oldest-first order.
        StringBuilder s_sql = new StringBuilder();

        s_sql.append("SELECT * FROM ").append(DATABASE_TABLE_NAME).append(" where ( ( ").append(KEY_from)
                .append(" = '").append(escape(user)).append("' AND ").append(KEY_To).append(" = '").append(escape(opposite))
                .append("' ) OR ( ");
        s_sql.append(KEY_from).append(" = '").append(escape(opposite)).append("' AND ").append(KEY_To).append(" = '")
                .append(escape(user)).append("' ) )");

        // Each non-null filter entry adds a substring match on the extended attributes text. For
        // key "k" and value "v" the pattern is '%"k":"v"%', so it matches only when the stored
        // text has exactly that compact "k":"v" form; entries with null values are skipped.
        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' )");
                }
            }
        }

        // Add belonging as predicate
        if (belonging != null) {
            // Same belonging rule as in deleteMessages: null selects only rows without a
            // belonging.
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        s_sql.append(" Order By ").append(KEY_Timestamp);

        s_sql.append(" DESC");

        // Paging is skipped when pageSize is zero or negative or pageIndex is negative, returning
        // the whole conversation. For pageIndex 2 and pageSize 20 the clause is Limit 20 Offset
        // 40, which selects the 41st to 60th newest messages.
        if (pageSize > 0 && pageIndex >= 0) {
            s_sql.append(" Limit ").append(pageSize).append(" Offset ").append(pageIndex * pageSize);
        }

        Log.e(Tag, "getMessageList sql=" + s_sql.toString());

        // The list stays null when the cursor is null or has no rows, so callers get null rather
        // than an empty list.
        List<PTChatMessage> msgs = null;
        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            int count = cursor.getCount();
            if (count > 0) {
                msgs = new ArrayList<PTChatMessage>();
                // The query sorts newest first, so reading from the last row backwards yields the
                // selected page oldest first. With stored times 10, 20, 30 and pageSize 2, the
                // query returns 30, 20 and the list becomes 20, 30.
                cursor.moveToLast();
                for (int i = 0; i < count; i++) {
                    PTChatMessage msg = cursorToMessage(mContext, cursor);
                    msgs.add(msg);
                    cursor.moveToPrevious();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return msgs;
    }

    /**
     * Fetch the latest message list before the given timestamp of a chat.
     *
     * @param user
     * @param opposite
     * @param extendFilter
     * @param latestTimestamp
     * @param pageSize
     * @return
     */
    public List<PTChatMessage> getLatestMessageListBeforeTime(String user,
                                                                 String opposite,
                                                                 Map<String, String> extendFilter,
                                                                 String belonging,
                                                                 long latestTimestamp,
                                                                 int pageSize) {

        // Returns up to pageSize messages of the conversation that are older than latestTimestamp,
        // oldest first, or null when there are none.
        StringBuilder s_sql = new StringBuilder();

        s_sql.append("SELECT * FROM ").append(DATABASE_TABLE_NAME).append(" where ( ( ").append(KEY_from)
                .append(" = '").append(escape(user)).append("' AND ").append(KEY_To).append(" = '").append(escape(opposite))
                .append("' ) OR ( ");
        s_sql.append(KEY_from).append(" = '").append(escape(opposite)).append("' AND ").append(KEY_To).append(" = '")
                .append(escape(user)).append("' ) )");

        // A timestamp of zero or less drops the time bound and returns the newest page. The
        // comparison is strict, so a message whose timestamp equals latestTimestamp is not
        // returned again.
        if (latestTimestamp > 0) {
            s_sql.append(" AND ( ").append(KEY_Timestamp).append(" < ").append(latestTimestamp).append(" ) ");
        }

        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' )");
                }
            }
        }

        // Add belonging as predicate
        if (belonging != null) {
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        s_sql.append(" Order By ").append(KEY_Timestamp);

        s_sql.append(" DESC");

        // No offset here: paging back is done by passing the oldest timestamp already loaded as
        // latestTimestamp.
        if (pageSize > 0) {
            // Without a positive pageSize every earlier message is returned.
            s_sql.append(" Limit ").append(pageSize);
        }

        Log.e(Tag, "getMessageList sql=" + s_sql.toString());

        List<PTChatMessage> msgs = null;
        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            int count = cursor.getCount();
            if (count > 0) {
                msgs = new ArrayList<PTChatMessage>();
                // Reversed like getLatestMessageList: the newest pageSize rows are returned in
                // oldest-first order.
                cursor.moveToLast();
                for (int i = 0; i < count; i++) {
                    PTChatMessage msg = cursorToMessage(mContext, cursor);
                    msgs.add(msg);
                    cursor.moveToPrevious();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return msgs;
    }

    /**
     * Fetch the message list of a chat.
     *
     * @param user
     * @param opposite
     * @param extendFilter
     * @param pageIndex
     * @param pageSize
     * @param sortByTimestampDesc
     * @return
     */
    public List<PTChatMessage> getMessageList(String user,
                                                String opposite,
                                                Map<String, String> extendFilter,
                                                String belonging,
                                                int pageIndex,
                                                int pageSize,
                                                boolean sortByTimestampDesc) {

        // Returns one page of a conversation in the requested order without reversing it, unlike
        // getLatestMessageList; null when no row matches.
        StringBuilder s_sql = new StringBuilder();

        s_sql.append("SELECT * FROM ").append(DATABASE_TABLE_NAME).append(" where ( ( ").append(KEY_from)
                .append(" = '").append(escape(user)).append("' AND ").append(KEY_To).append(" = '").append(escape(opposite))
                .append("' ) OR ( ");
        s_sql.append(KEY_from).append(" = '").append(escape(opposite)).append("' AND ").append(KEY_To).append(" = '")
                .append(escape(user)).append("' ) )");

        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' )");
                }
            }
        }

        // Add belonging as predicate
        if (belonging != null) {
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        s_sql.append(" Order By ").append(KEY_Timestamp);

        // Without the flag the sort is ascending, so page 0 holds the oldest messages instead of
        // the newest.
        if (sortByTimestampDesc) {
            s_sql.append(" DESC");
        }

        if (pageSize > 0 && pageIndex >= 0) {
            s_sql.append(" Limit ").append(pageSize).append(" Offset ").append(pageIndex * pageSize);
        }

        Log.e(Tag, "getMessageList sql=" + s_sql.toString());

        List<PTChatMessage> msgs = null;
        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            int count = cursor.getCount();
            if (count > 0) {
                msgs = new ArrayList<PTChatMessage>();
                // Rows are read from first to last, so the list follows the SQL order exactly.
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    PTChatMessage msg = cursorToMessage(mContext, cursor);
                    msgs.add(msg);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return msgs;
    }

    /**
     * Get messages of a specific body type
     *
     * @param user
     * @param bodyType
     * @param extendFilter
     * @param pageIndex
     * @param pageSize
     * @param sortByTimestampDesc
     * @return
     */
    public List<PTChatMessage> getMessageListByBodyType(String user,
                                                          PTChatMessage.BodyType bodyType,
                                                          Map<String, String> extendFilter,
                                                          int pageIndex,
                                                          int pageSize,
                                                          boolean sortByTimestampDesc) {
        // Lists messages of one body type that the user sent or received with anyone, not a single
        // conversation. bodyType must be non-null because its toString is placed in the query, and
        // this overload does not look at belonging, so rows of every belonging are included.
        StringBuilder s_sql = new StringBuilder();

        s_sql.append("SELECT * FROM ").append(DATABASE_TABLE_NAME).append(" where ( ").append(KEY_from)
                .append(" = '").append(escape(user)).append("' OR ").append(KEY_To).append(" = '").append(escape(user))
                .append("' ) AND ").append(KEY_Extend_Info1).append(" = '").append(bodyType.toString())
                .append("' ");

        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' )");
                }
            }
        }

        s_sql.append(" Order By ").append(KEY_Timestamp);

        if (sortByTimestampDesc) {
            s_sql.append(" DESC");
        }

        if (pageSize > 0 && pageIndex >= 0) {
            s_sql.append(" Limit ").append(pageSize).append(" Offset ").append(pageIndex * pageSize);
        }

        Log.e(Tag, "getMessageList sql=" + s_sql.toString());

        List<PTChatMessage> msgs = null;
        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            int count = cursor.getCount();
            if (count > 0) {
                msgs = new ArrayList<PTChatMessage>();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    PTChatMessage msg = cursorToMessage(mContext, cursor);
                    msgs.add(msg);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return msgs;
    }

    /**
     * Same as the overload above but also restricts belonging, where null matches only rows whose
     * belonging is NULL.
     */
    public List<PTChatMessage> getMessageListByBodyType(String user,
                                                          PTChatMessage.BodyType bodyType,
                                                          Map<String, String> extendFilter,
                                                          String belonging,
                                                          int pageIndex,
                                                          int pageSize,
                                                          boolean sortByTimestampDesc) {
        StringBuilder s_sql = new StringBuilder();

        s_sql.append("SELECT * FROM ").append(DATABASE_TABLE_NAME).append(" where ( ").append(KEY_from)
                .append(" = '").append(escape(user)).append("' OR ").append(KEY_To).append(" = '").append(escape(user))
                .append("' ) AND ").append(KEY_Extend_Info1).append(" = '").append(bodyType.toString())
                .append("' ");

        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' )");
                }
            }
        }

        // Add belonging as predicate
        if (belonging != null) {
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        s_sql.append(" Order By ").append(KEY_Timestamp);

        if (sortByTimestampDesc) {
            s_sql.append(" DESC");
        }

        if (pageSize > 0 && pageIndex >= 0) {
            s_sql.append(" Limit ").append(pageSize).append(" Offset ").append(pageIndex * pageSize);
        }

        Log.e(Tag, "getMessageList sql=" + s_sql.toString());

        List<PTChatMessage> msgs = null;
        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            int count = cursor.getCount();
            if (count > 0) {
                msgs = new ArrayList<PTChatMessage>();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    PTChatMessage msg = cursorToMessage(mContext, cursor);
                    msgs.add(msg);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return msgs;
    }

    /**
     * Set messages to read state.
     *
     * @param user
     * @param opposite
     */
    public void setMessageRead(String user,
                               String opposite,
                               String belonging) {
        // Marks the whole conversation read with no extended-attribute filter.
        setMessagesRead(user, opposite, null, belonging);
    }

    /**
     * Set messages to read state.
     *
     * @param user
     * @param opposite
     */
    public void setMessagesRead(String user,
                               String opposite,
                               Map<String, String> extendFilter,
                                String belonging) {
        // Builds an UPDATE that sets is_read to 1 for each row in the two-way conversation that
        // also passes the filter and belonging predicates. Nothing reports how many rows changed;
        // the returned cursor is only logged and closed.
        StringBuilder s_sql = new StringBuilder();

        s_sql.append("UPDATE ").append(DATABASE_TABLE_NAME).append(" Set ").append(KEY_Is_Read)
                .append(" = 1 ").append(" where ( ( ").append(KEY_from)
                .append(" = '").append(escape(user)).append("' AND ").append(KEY_To).append(" = '").append(escape(opposite))
                .append("' ) OR ( ");
        s_sql.append(KEY_from).append(" = '").append(escape(opposite)).append("' AND ").append(KEY_To).append(" = '")
                .append(escape(user)).append("' ) )");

        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' )");
                }
            }
        }

        // Add belonging as predicate
        if (belonging != null) {
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        Log.e(Tag, "setMessagesRead sql=" + s_sql.toString());

        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        Log.e(Tag, "setMessagesRead cursor=" + cursor);
        if (cursor != null) {
            Log.e(Tag, "setMessagesRead cursor.count=" + cursor.getCount());
            cursor.close();
        }
    }

    /**
     * Counts unread messages addressed to the user across all senders and belongings; messages the
     * user sent are not counted. A null user returns 0 without touching the database.
     */
    public int getAllUnreadMessageCount(String user) {
        if (user == null) {
            return 0;
        }

        int count = 0;

        StringBuilder s_sql = new StringBuilder();

        // COUNT(message_id) counts only rows whose message_id is non-null, and the aggregate
        // yields one row, read back through the MsgCount alias.
        s_sql.append("SELECT COUNT(")
                .append(KEY_Message_ID)
                .append(") AS MsgCount FROM ")
                .append(DATABASE_TABLE_NAME)
                .append(" where ")
                .append(KEY_To)
                .append(" = '")
                .append(escape(user))
                .append("' ");

        s_sql.append(" AND ").append(KEY_Is_Read).append(" = 0 ");

        Log.e(Tag, "getAllUnreadMessageCount sql=" + s_sql.toString());

        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("MsgCount"));
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Get unread message count.
     *
     * @param user
     * @param opposite
     * @param belonging
     * @return
     */
    public int getUnreadMessageCount(String user,
                                     String opposite,
                                     String belonging) {
        // Counts unread messages with no extended-attribute filter.
        return getUnreadMessageCount(user, opposite, null, belonging);
    }

    /**
     * Get unread message count.
     *
     * @param user
     * @param opposite
     * @param extendFilter
     * @return
     */
    public int getUnreadMessageCount(String user,
                                     String opposite,
                                     Map<String, String> extendFilter,
                                     String belonging) {
        // Counts unread messages sent to the user, optionally only from opposite; a null opposite
        // counts messages from every sender. Unlike getAllUnreadMessageCount, belonging is always
        // constrained, so a null belonging counts only rows stored without one.
        if (user == null) {
            return 0;
        }

        int count = 0;

        StringBuilder s_sql = new StringBuilder();

        s_sql.append("SELECT COUNT(")
                .append(KEY_Message_ID)
                .append(") AS MsgCount FROM ")
                .append(DATABASE_TABLE_NAME)
                .append(" where ")
                .append(KEY_To)
                .append(" = '")
                .append(escape(user))
                .append("' ");
        if (opposite != null) {
            s_sql.append(" AND ")
                    .append(KEY_from)
                    .append(" = '")
                    .append(escape(opposite))
                    .append("' ");
        }

        s_sql.append(" AND ").append(KEY_Is_Read).append(" = 0 ");

        if (extendFilter != null && extendFilter.size() > 0) {
            Set<String> keys = extendFilter.keySet();
            for (String key : keys) {
                String v = extendFilter.get(key);
                if (v != null) {
                    s_sql.append(" AND ( ").append(KEY_Extend_Attributes).append(" LIKE '%")
                            .append("\"").append(escape(key))
                            .append("\":\"").append(escape(v)).append("\"")
                            .append("%' ) ");
                }
            }
        }

        // Add belonging as predicate
        if (belonging != null) {
            s_sql.append(" AND ").append(KEY_Belonging).append(" = '").append(escape(belonging)).append("'  ");
        } else {
            s_sql.append(" AND ").append(KEY_Belonging).append(" IS NULL ");
        }

        Log.e(Tag, "getAllUnreadMessageCount sql=" + s_sql.toString());

        Cursor cursor = mDB.rawQuery(s_sql.toString(), null);
        if (cursor == null) {

        } else {
            // A null cursor or a result with no rows leaves count at 0.
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("MsgCount"));
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return count;
    }

}
