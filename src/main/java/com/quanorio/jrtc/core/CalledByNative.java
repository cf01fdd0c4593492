package com.quanorio.jrtc.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a member that native code calls by name and signature, so it must not be renamed or
 * removed even when no Java caller uses it.
 */
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    /**
     * The class the native side looks the member up in, where that is a nested class.
     */
    String value() default "";
}
