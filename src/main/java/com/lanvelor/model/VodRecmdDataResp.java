package com.lanvelor.model;

/**
 * Has no fields; the stored instance is read back by identity only.
 */
public class VodRecmdDataResp {
}
