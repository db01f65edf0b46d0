/*
 * Stand-in for Matisse's Filter (com.zhihu.matisse.filter.Filter): a rule a picked image must pass.
 */
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {

    public static final int K = 1024;

    /** Why the image at uri can't be chosen, or null if it can. */
    public abstract String filter(Context context, Uri uri);
}
