package com.hello.baby;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name used for JPush messages. It must match the permission declared in the
     * package manifest.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.hello.baby.permission.JPUSH_MESSAGE";
    }
}
