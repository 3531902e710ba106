package com.lanvelor.model;

/**
 * Has no fields; cached instances are told apart by identity only.
 */
public class VodCateInfo {
}
