package com.lanvelor.model;

/**
 * Has no fields; a stored instance is returned as the same object.
 */
public class VodFilterDataResp {
}
