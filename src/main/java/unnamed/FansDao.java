/*
 * Maps Fans objects to and from the fans table of FansDatabase. Writes go through toValues and
 * replace any row with the same userid. Every read goes through query, which turns each cursor row
 * into a Fans. A fan's line state and its conversation category share the single flags integer, so
 * the pool and category reads select rows with bit masks on that column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briterel.aa.entry.fans.Fans;

import java.util.ArrayList;
import java.util.List;

/**
 * The fans known on this device: those accepted into a conversation (their category in the related bits of the
 * flags) and those still waiting in the pool (unrelated, online or offline).
 */
public final class FansDao {
    /**
     * The SQLiteOpenHelper that opens fans.db when the first readable or writable database is
     * requested.
     */
    public final FansDatabase database;

    public FansDao(FansDatabase database) {
        this.database = database;
    }

    public void save(Fans fans) {
        // CONFLICT_REPLACE on the userid key overwrites the whole stored row, so every column
        // takes the value from this Fans object.
        database.getWritableDatabase().insertWithOnConflict("fans", null, toValues(fans), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveAll(List<Fans> fans) {
        SQLiteDatabase db = database.getWritableDatabase();
        // All inserts run in one transaction, so the batch is stored completely or not at all,
        // with one commit instead of one per row.
        db.beginTransaction();
        try {
            for (Fans item : fans) {
                db.insertWithOnConflict("fans", null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // If any insert throws, this line is never reached, and endTransaction rolls back the
            // rows already inserted in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Fans find(String userId) {
        // userid is the primary key, so the list holds at most one fan.
        List<Fans> list = query("SELECT * FROM fans WHERE userid = ?", new String[]{userId});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * One page of the pool: fans in no conversation whose line flag (Fans.FLAGS_LINE_ONLINE or
     * Fans.FLAGS_LINE_OFFLINE) is the given one, most recently active first.
     */
    public List<Fans> queryFans(int lineFlag, int pageSize, int pageNo) {
        // The masks are built into the SQL text as constants. The arguments are bound as strings
        // and CAST to INTEGER so that the comparisons, LIMIT and OFFSET are numeric. pageNo counts
        // from 1: with pageSize 20 and pageNo 3 the OFFSET is 40, giving rows 41 to 60.
        return query("SELECT * FROM fans WHERE (flags & " + Fans.FLAGS_LINE_MASK + ") = CAST(? AS INTEGER)"
                        + " AND (flags & " + Fans.FLAGS_RELATED_MASK + ") = 0"
                        + " ORDER BY activeTime DESC LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)",
                new String[]{String.valueOf(lineFlag), String.valueOf(pageSize), String.valueOf((pageNo - 1) * pageSize)});
    }

    /** The fans in a conversation category (a value of the related bits, e.g. 512). */
    public List<Fans> queryByCategory(int category) {
        // The category is compared with the masked bits as an integer, for the same reason as in
        // queryFans.
        return query("SELECT * FROM fans WHERE (flags & " + Fans.FLAGS_RELATED_MASK + ") = CAST(? AS INTEGER)",
                new String[]{String.valueOf(category)});
    }

    public List<Fans> queryByUserIds(String[] userIds) {
        // An empty array returns a new empty list without touching the database.
        if (userIds.length == 0) {
            return new ArrayList<>();
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM fans WHERE userid IN (");
        for (int i = 0; i < userIds.length; i++) {
            // Adds one placeholder per id, so three ids give "IN (?,?,?)". The ids themselves are
            // then bound as the query arguments.
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        return query(sql.toString(), userIds);
    }

    public void remove(String userId) {
        // Deletes only the fans row; conversation and message rows with this user as talker are
        // left in place.
        database.getWritableDatabase().delete("fans", "userid = ?", new String[]{userId});
    }

    private List<Fans> query(String sql, String[] args) {
        List<Fans> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a row fails to read.
        // getColumnIndexOrThrow throws IllegalArgumentException if a named column is missing from
        // the result.
        try (Cursor c = database.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // The arguments must follow the Fans constructor's parameter order, and the column
                // constants must match the column names created in FansDatabase.
                list.add(new Fans(
                        c.getString(c.getColumnIndexOrThrow(Fans.USER_ID)),
                        c.getString(c.getColumnIndexOrThrow(Fans.NICK_NAME)),
                        c.getString(c.getColumnIndexOrThrow(Fans.AVATAR)),
                        c.getString(c.getColumnIndexOrThrow(Fans.PLATFORM_ID)),
                        c.getString(c.getColumnIndexOrThrow(Fans.REMARK)),
                        c.getInt(c.getColumnIndexOrThrow(Fans.FLAGS)),
                        c.getString(c.getColumnIndexOrThrow(Fans.REGION)),
                        c.getInt(c.getColumnIndexOrThrow(Fans.GENDER)),
                        c.getLong(c.getColumnIndexOrThrow(Fans.ACTIVE_TIME))));
            }
        }
        return list;
    }

    /**
     * Uses the same column constants that query reads, so a saved fan reads back with the same
     * field values.
     */
    private static ContentValues toValues(Fans fans) {
        ContentValues values = new ContentValues();
        values.put(Fans.USER_ID, fans.getUserid());
        values.put(Fans.NICK_NAME, fans.getNickname());
        values.put(Fans.AVATAR, fans.getAvatar());
        values.put(Fans.PLATFORM_ID, fans.getPlatformId());
        values.put(Fans.REMARK, fans.getRemark());
        values.put(Fans.FLAGS, fans.getFlags());
        values.put(Fans.REGION, fans.getRegion());
        values.put(Fans.GENDER, fans.getGender());
        values.put(Fans.ACTIVE_TIME, fans.getActiveTime());
        return values;
    }
}
