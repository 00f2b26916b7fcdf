package com.fentavo.jiemi;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated from the app manifest; the constant holds the permission's full declared name.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fentavo.jiemi.permission.JPUSH_MESSAGE";
    }
}
