package com.torvinor.support.base.utils;

import android.content.Context;

import com.torvinor.support.base.annotations.AESFiled;

import java.lang.reflect.Field;

/** Encrypts or decrypts, in place, every String field of an object marked with @AESFiled. */
public class ClassFieldAESUtils {

    public static void encrypt(Context context, Object target) throws Exception {
        apply(context, target, true);
    }

    public static void decrypt(Context context, Object target) throws Exception {
        apply(context, target, false);
    }

    private static void apply(Context context, Object target, boolean encrypt) throws Exception {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(AESFiled.class) || f.getType() != String.class) continue;
                f.setAccessible(true);
                String v = (String) f.get(target);
                f.set(target, encrypt ? AESUtils.encrypt(context, v) : AESUtils.decrypt(context, v));
            }
        }
    }
}
