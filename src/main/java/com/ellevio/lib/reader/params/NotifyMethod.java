/*
 * Holds three on/off notification flags (beep, vibrate, light) and converts them to and from an
 * integer bit mask in which bit i is the flag at index i. The constructors, setValue and
 * setMethods all write the same flag array, and getValue, getMethod and toString read it. Index
 * arguments pick both the name and the flag, so they must lie in 0 to MAX_METHOD - 1.
 */
package com.ellevio.lib.reader.params;

public class NotifyMethod {

    public static final int BEEP        = 0;
    public static final int VIBRATE     = 1;
    public static final int LIGHT       = 2;

    /**
     * Number of flags, and so the number of mask bits that getValue and setValue use.
     */
    public static final int MAX_METHOD  = 3;

    private final String[] mNames = { "Beep", "Vibrate", "Light" };
    private boolean[] mIsMethods;

    public NotifyMethod() {
        mIsMethods = new boolean[MAX_METHOD];
    }

    public NotifyMethod(boolean beep, boolean vibrate, boolean light) {
        mIsMethods = new boolean[] { beep, vibrate, light };
    }

    public NotifyMethod(int nValue) {
        mIsMethods = new boolean[MAX_METHOD];
        setValue(nValue);
    }

    public String getName(int index) {
        return mNames[index];
    }

    public boolean getMethod(int index) {
        return mIsMethods[index];
    }

    public void setMethods(int index, boolean flag) {
        mIsMethods[index] = flag;
    }

    /**
     * Adds 1 << i for each set flag, so beep and light on with vibrate off gives 1 + 4 = 5.
     */
    public int getValue() {
        int result = 0;
        for (int i = 0; i < MAX_METHOD; i++) {
            if (mIsMethods[i]) result = result + (1 << i);
        }
        return result;
    }

    /**
     * Overwrites every flag and ignores bits above bit 2: setValue(13) sets beep and light and
     * clears vibrate.
     */
    public void setValue(int value) {
        for (int i = 0; i < MAX_METHOD; i++) {
            if ((1 << i & value) > 0) {
                mIsMethods[i] = true;
            }
            else {
                mIsMethods[i] = false;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < MAX_METHOD; i++) {
            if (mIsMethods[i]) {
                // A separator goes only before the second and later names, and the result is empty
                // when no flag is set.
                if (builder.length() > 0) builder.append(", ");
                builder.append(mNames[i]);
            }
        }
        return builder.toString();
    }
}
