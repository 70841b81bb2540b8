/*
 * Declares a value type that yields its own encrypted and decrypted forms, either of which may
 * throw.
 */
package com.dalvivex.sdk.platform.common.db.rule;

/**
 * 加解密（加密，解密）
 */
public interface SecurityRule<T> {

    T encrypt() throws Exception;

    T decrypt() throws Exception;
}
