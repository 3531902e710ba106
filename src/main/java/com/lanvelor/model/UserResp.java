package com.lanvelor.model;

/**
 * Holds a response's integer return code under the field name ret_code.
 */
public class UserResp {
    private final int ret_code;

    public UserResp(int ret_code) {
        this.ret_code = ret_code;
    }

    public int getRet_code() {
        return ret_code;
    }
}
