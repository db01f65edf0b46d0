/*
 * Stand-in for Matisse's MimeType (com.zhihu.matisse.MimeType): the kinds of file the picker offers.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/*");

    final String mType;

    MimeType(String type) {
        mType = type;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }
}
