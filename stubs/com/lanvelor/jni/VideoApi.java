// Stand-in for the native account library: its state check b() answers as failed (code -1, below
// 201) unless a test's own call sets the code.
package com.lanvelor.jni;

import com.lanvelor.model.UserResp;

public class VideoApi {
    private static int retCode = -1;

    /** For tests only. */
    public static void setRetCode(int code) {
        retCode = code;
    }

    public UserResp b() {
        return new UserResp(retCode);
    }
}
