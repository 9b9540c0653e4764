package com.ellevio.lib.module.barcode.spc.param;

import com.ellevio.lib.diagnostics.ATException;
import com.ellevio.lib.types.ResultCode;
import com.ellevio.lib.util.diagnotics.ATLog;

import java.util.ArrayList;

/**
 * Parameter names to read back from the SPC engine in one query.
 */
public class SPCParamNameList {

    private static final String TAG = SPCParamNameList.class.getSimpleName();

    private final ArrayList<SPCParamName> mList = new ArrayList<>();

    public SPCParamNameList(SPCParamName[] names) {
        if (names == null) {
            ATLog.e(TAG, "ERROR. SPCParamNameList() - Invalid parameter");
            return;
        }

        for (SPCParamName name : names) {
            if (name != null) {
                mList.add(name);
            }
        }
    }

    /**
     * Builds the query text: each command followed by "?", joined by ";" the way
     * SPCParamValueList joins values, e.g. "CBRMIN?;CBRMAX?". The terminator is added when the
     * text is sent. The engine code only shows in the log.
     */
    public String getQueryCommand(int engine) throws ATException {
        if (mList.isEmpty()) {
            ATLog.e(TAG, "ERROR. getQueryCommand(%d) - Parameter is null or zero", engine);
            throw new ATException(ResultCode.InvalidParameter);
        }

        StringBuilder cmd = new StringBuilder();
        for (SPCParamName name : mList) {
            if (cmd.length() > 0) {
                cmd.append(";");
            }
            cmd.append(name.getCommand());
            cmd.append("?");
        }

        return cmd.toString();
    }
}
