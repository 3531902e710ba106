package com.lanvelor.model;

/**
 * Has no fields, so two instances are equal only when identical.
 */
public class DramaInfo {
}
