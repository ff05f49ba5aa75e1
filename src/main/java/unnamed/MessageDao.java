package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briterel.aa.entry.fans.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The messages exchanged with fans. msgId is the local id (given on saving when the message has none); msgSvrId
 * is the server's id, by which a message fetched again is recognised.
 */
public final class MessageDao {
    public final FansDatabase database;

    public MessageDao(FansDatabase database) {
        this.database = database;
    }

    /** Saves the message, first giving it a local id when it has none. */
    public void save(Message message) {
        // The new id is written back into the message, so the caller can refer to the row
        // afterwards.
        if (message.getMsgId() == null) {
            message.setMsgId(UUID.randomUUID().toString());
        }
        ContentValues values = new ContentValues();
        values.put(Message.MSG_ID, message.getMsgId());
        values.put(Message.MSG_SVR_ID, message.getMsgSvrId());
        values.put(Message.TYPE, message.getType());
        values.put(Message.STATUS, message.getStatus());
        // Stored as 1 or 0; fetchMessages reads only 1 as true.
        values.put(Message.IS_SEND, message.isSend() ? 1 : 0);
        values.put(Message.CREATE_TIME, message.getCreateTime());
        values.put(Message.TALKER, message.getTalker());
        values.put(Message.CONTENT, message.getContent());
        SQLiteDatabase db = database.getWritableDatabase();
        // Updated in place when known, so the row keeps its place among messages of the same time.
        if (db.update("message", values, "msgId = ?", new String[]{message.getMsgId()}) == 0) {
            // Reached only when no row has this msgId yet.
            db.insert("message", null, values);
        }
    }

    public void saveContent(String msgId, String talker, String content) {
        ContentValues values = new ContentValues();
        values.put(Message.CONTENT, content);
        // Changes only the content, and only where msgId and talker both match; no row is added
        // when none matches.
        database.getWritableDatabase().update("message", values, "msgId = ? AND talker = ?", new String[]{msgId, talker});
    }

    public boolean existsSvrId(String msgSvrId) {
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT 1 FROM message WHERE msgSvrId = ? LIMIT 1", new String[]{msgSvrId})) {
            return c.moveToFirst();
        }
    }

    /** Whether a message to the talker created after the time is still being sent. */
    public boolean hasSending(String talker, long since) {
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT 1 FROM message WHERE talker = ? AND status = CAST(? AS INTEGER) AND createTime > CAST(? AS INTEGER) LIMIT 1",
                new String[]{talker, String.valueOf(Message.STATUS_SENDING), String.valueOf(since)})) {
            return c.moveToFirst();
        }
    }

    /**
     * Up to limit messages
 of the talker older than the message lastMsgId (the newest when lastMsgId is null),
     * newest first.
     */
    public List<Message> fetchMessages(String talker, String lastMsgId, int limit) {
        String sql;
        String[] args;
        if (lastMsgId == null) {
            // First page: the newest limit messages, rowid breaking ties between equal times.
            sql = "SELECT * FROM message WHERE talker = ? ORDER BY createTime DESC, rowid DESC LIMIT CAST(? AS INTEGER)";
            args = new String[]{talker, String.valueOf(limit)};
        } else {
            // Later pages continue below the anchor's (createTime, rowid), so messages sharing a
            // time are neither skipped nor repeated; e.g. an anchor at time 100, rowid 7 gives
            // time-100 rows with rowid under 7, then older times. An unknown lastMsgId gives an
            // empty page.
            sql = "SELECT m.* FROM message m, (SELECT createTime, rowid AS r FROM message WHERE msgId = ?) last"
                    + " WHERE m.talker = ? AND (m.createTime < last.createTime"
                    + " OR (m.createTime = last.createTime AND m.rowid < last.r))"
                    + " ORDER BY m.createTime DESC, m.rowid DESC LIMIT CAST(? AS INTEGER)";
            args = new String[]{lastMsgId, talker, String.valueOf(limit)};
        }
        List<Message> list = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // Columns are found by name, so the column order of SELECT * does not matter.
                list.add(new Message(
                        c.getString(c.getColumnIndexOrThrow(Message.MSG_ID)),
                        c.getString(c.getColumnIndexOrThrow(Message.MSG_SVR_ID)),
                        c.getInt(c.getColumnIndexOrThrow(Message.TYPE)),
                        c.getInt(c.getColumnIndexOrThrow(Message.STATUS)),
                        c.getInt(c.getColumnIndexOrThrow(Message.IS_SEND)) == 1,
                        c.getLong(c.getColumnIndexOrThrow(Message.CREATE_TIME)),
                        c.getString(c.getColumnIndexOrThrow(Message.TALKER)),
                        c.getString(c.getColumnIndexOrThrow(Message.CONTENT))));
            }
        }
        return list;
    }
}
