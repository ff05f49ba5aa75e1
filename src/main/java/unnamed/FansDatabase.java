/*
 * Opens fans.db at VERSION and creates three tables the first time the file is created: fans keyed
 * by userid, conversation keyed by talker, and message keyed by msgId. Messages are indexed by
 * talker and createTime for one chat's history in time order, and by msgSvrId for lookups by
 * server id.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of the fans chat: fans, one conversation per fan and the messages exchanged with them.
 */
public final class FansDatabase extends SQLiteOpenHelper {
    public static final String NAME = "fans.db";
    public static final int VERSION = 1;

    public FansDatabase(Context context) {
        // A null factory makes SQLite use its default cursor factory.
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fans (userid TEXT PRIMARY KEY, nickname TEXT, avatar TEXT, platformId TEXT,"
                + " remark TEXT, flags INTEGER, region TEXT, gender INTEGER, activeTime INTEGER)");
        db.execSQL("CREATE TABLE conversation (talker TEXT PRIMARY KEY, msgCount INTEGER, talkerFlags INTEGER,"
                + " unread INTEGER, status INTEGER, isSend INTEGER, conversationTime INTEGER, content TEXT,"
                + " msgType INTEGER, digest TEXT, digestUser TEXT, lastMsgSvrId TEXT, syncMsgSvrIdCursor TEXT)");
        db.execSQL("CREATE TABLE message (msgId TEXT PRIMARY KEY, msgSvrId TEXT, type INTEGER, status INTEGER,"
                + " isSend INTEGER, createTime INTEGER, talker TEXT, content TEXT)");
        // The composite index serves queries that filter on talker and then order or range on
        // createTime.
        db.execSQL("CREATE INDEX message_talker ON message (talker, createTime)");
        db.execSQL("CREATE INDEX message_svr ON message (msgSvrId)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
