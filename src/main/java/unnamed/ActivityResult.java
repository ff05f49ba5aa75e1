/*
 * Parcelable pair of an activity result code and an optional Intent, written and read in one fixed
 * order so it can be rebuilt from a Parcel.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public final class ActivityResult implements Parcelable {
    public final Intent data;
    public final int resultCode;

    // Reads in the order writeToParcel writes: the code, then a 0/1 presence flag, then the Intent
    // only when the flag is nonzero.
    public ActivityResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        this.data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
    }

    public ActivityResult(int i, Intent intent) {
        this.resultCode = i;
        this.data = intent;
    }

    public static final Parcelable.Creator<ActivityResult> CREATOR = new Parcelable.Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel parcel) {
            return new ActivityResult(parcel);
        }

        @Override
        public ActivityResult[] newArray(int i) {
            return new ActivityResult[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        // The flag lets a null Intent round-trip; without it the reader could not tell whether
        // Intent bytes follow.
        parcel.writeInt(this.data == null ? 0 : 1);
        Intent intent = this.data;
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }

    // Maps -1 to RESULT_OK and 0 to RESULT_CANCELED; any other code, such as 5, prints as its
    // number, "5".
    public static String resultCodeToString(int i) {
        return i != -1 ? i != 0 ? String.valueOf(i) : "RESULT_CANCELED" : "RESULT_OK";
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public Intent getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "ActivityResult{resultCode=" + resultCodeToString(this.resultCode) + ", data=" + this.data + '}';
    }
}
