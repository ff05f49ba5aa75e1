/*
 * Reads and writes the conversation table of FansDatabase. Category queries join each conversation
 * to the fans row whose userid equals its talker and mask the fan's flags with
 * Fans.FLAGS_RELATED_MASK. A conversation's category therefore follows the fan's current flags,
 * not the stored talkerFlags, and conversations without a fans row never appear there. query()
 * turns cursor rows into Conversation objects for both read methods.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.briterel.aa.entry.fans.Conversation;
import com.briterel.aa.entry.fans.Fans;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation per fan: the last message's digest, the count of unread messages and the category the fan
 * was in when the conversation was last filed (talkerFlags).
 */
public final class ConversationDao {
    public final FansDatabase database;

    public ConversationDao(FansDatabase database) {
        this.database = database;
    }

    /** The conversations of the fans now in a category (512, 1024, 2048 or 4096), newest first. */
    public List<Conversation> queryByCategory(int category) {
        // Arguments are bound as text, and the masked flags form an integer expression with no
        // affinity, so SQLite would never find them equal to text such as '512'. The CAST makes
        // the comparison numeric. Flags whose masked value is 512 match category 512, and bits
        // outside the mask are ignored.
        return query("SELECT c.* FROM conversation c JOIN fans f ON c.talker = f.userid"
                        + " WHERE (f.flags & " + Fans.FLAGS_RELATED_MASK + ") = CAST(? AS INTEGER)"
                        + " ORDER BY c.conversationTime DESC",
                new String[]{String.valueOf(category)});
    }

    public Conversation find(String talker) {
        List<Conversation> list = query("SELECT * FROM conversation WHERE talker = ?", new String[]{talker});
        // Returns the first matching row, or null when the talker has none.
        return list.isEmpty() ? null : list.get(0);
    }

    public void save(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put(Conversation.TALKER, conversation.getTalker());
        values.put(Conversation.MSG_COUNT, conversation.getMsgCount());
        values.put(Conversation.TALKER_FLAGS, conversation.getTalkerFlags());
        values.put(Conversation.UNREAD, conversation.getUnread());
        values.put(Conversation.STATUS, conversation.getStatus());
        values.put(Conversation.IS_SEND, conversation.isSend() ? 1 : 0);
        values.put(Conversation.CONVERSATION_TIME, conversation.getConversationTime());
        values.put(Conversation.CONTENT, conversation.getContent());
        values.put(Conversation.MSG_TYPE, conversation.getMsgType());
        values.put(Conversation.DIGEST, conversation.getDigest());
        values.put(Conversation.DIGEST_USER, conversation.getDigestUser());
        values.put(Conversation.LAST_MSG_SVR_ID, conversation.getLastMsgSvrId());
        values.put(Conversation.SYNC_MSG_SVR_ID_CURSOR, conversation.getSyncMsgSvrIdCursor());
        // CONFLICT_REPLACE deletes a row that clashes on a unique constraint and inserts the new
        // one. Every column is written from the passed object, so a field left at its default
        // overwrites the stored value.
        database.getWritableDatabase().insertWithOnConflict("conversation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Unread messages summed per category of the fans, keyed by the category value. */
    public SparseIntArray countUnread() {
        SparseIntArray counts = new SparseIntArray();
        // Categories with no conversations get no entry, and SparseIntArray.get returns 0 for a
        // missing key, so callers read 0 for them. Fans whose masked flags are 0 are summed under
        // key 0.
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT (f.flags & " + Fans.FLAGS_RELATED_MASK + ") AS category, SUM(c.unread) FROM conversation c"
                        + " JOIN fans f ON c.talker = f.userid GROUP BY category", null)) {
            while (c.moveToNext()) {
                counts.put(c.getInt(0), c.getInt(1));
            }
        }
        return counts;
    }

    private List<Conversation> query(String sql, String[] args) {
        List<Conversation> list = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // Columns are looked up by name, so the unqualified names from "c.*" match. A
                // missing column throws IllegalArgumentException.
                Conversation conversation = new Conversation(
                        c.getInt(c.getColumnIndexOrThrow(Conversation.MSG_COUNT)),
                        c.getString(c.getColumnIndexOrThrow(Conversation.TALKER)),
                        c.getInt(c.getColumnIndexOrThrow(Conversation.TALKER_FLAGS)),
                        c.getInt(c.getColumnIndexOrThrow(Conversation.UNREAD)),
                        c.getInt(c.getColumnIndexOrThrow(Conversation.STATUS)),
                        c.getInt(c.getColumnIndexOrThrow(Conversation.IS_SEND)) == 1,
                        c.getLong(c.getColumnIndexOrThrow(Conversation.CONVERSATION_TIME)),
                        c.getString(c.getColumnIndexOrThrow(Conversation.CONTENT)),
                        c.getInt(c.getColumnIndexOrThrow(Conversation.MSG_TYPE)),
                        c.getString(c.getColumnIndexOrThrow(Conversation.DIGEST)),
                        c.getString(c.getColumnIndexOrThrow(Conversation.DIGEST_USER)));
                // The server-id and sync-cursor columns are not constructor arguments. Each is
                // applied through a factory method, and the returned object replaces the local
                // one.
                conversation = Conversation.makeLastMsgSvrIdConversation(conversation,
                        c.getString(c.getColumnIndexOrThrow(Conversation.LAST_MSG_SVR_ID)));
                conversation = Conversation.makeSyncCursorConversation(conversation,
                        c.getString(c.getColumnIndexOrThrow(Conversation.SYNC_MSG_SVR_ID_CURSOR)));
                list.add(conversation);
            }
        }
        return list;
    }
}
