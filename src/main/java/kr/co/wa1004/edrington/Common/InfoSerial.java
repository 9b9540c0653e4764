/*
 * Wraps one serial string so that it can be written to a Parcel and rebuilt from one; the parcel
 * holds only that string, and CREATOR reads it back.
 */
package kr.co.wa1004.edrington.Common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned QR serial; it travels between the screens in an intent.
 */
public class InfoSerial implements Parcelable {

    private final String mStrSerial;

    public InfoSerial(String serial) {
        mStrSerial = serial;
    }

    public String GetStrSerial() {
        return mStrSerial;
    }

    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStrSerial);
    }

    public static final Creator<InfoSerial> CREATOR = new Creator<InfoSerial>() {
        @Override
        public InfoSerial createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote; a null serial comes back as
            // null.
            return new InfoSerial(source.readString());
        }

        @Override
        public InfoSerial[] newArray(int size) {
            return new InfoSerial[size];
        }
    };
}
