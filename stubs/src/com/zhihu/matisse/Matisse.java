/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse.Matisse), holding the calls the app makes.
 * The picking is done by the system's own picker (ACTION_GET_CONTENT); obtainResult then applies the
 * chosen filters and maxSelectable to what was picked.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    // The filters and limit of the last forResult, read back by obtainResult.
    private static Context sContext;
    private static List<Filter> sFilters;
    private static int sMaxSelectable;

    private final Activity mActivity;
    private final Fragment mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The picked images that pass the filters, at most maxSelectable; a rejected one is told in a toast. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> picked = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                picked.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        // Matisse's picker applies the filters and the limit while choosing; here they come from
        // static state, so if the process was restarted while the system picker was open, sContext
        // is null and all picked items return unchecked.
        if (sContext == null) {
            return picked;
        }
        List<Uri> result = new ArrayList<>();
        for (Uri uri : picked) {
            if (result.size() == sMaxSelectable) {
                break;
            }
            String cause = null;
            for (Filter filter : sFilters) {
                if (cause == null) {
                    cause = filter.filter(sContext, uri);
                }
            }
            if (cause == null) {
                result.add(uri);
            } else {
                Toast.makeText(sContext, cause, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    public static final class SelectionCreator {

        private final Matisse mMatisse;
        private final Set<MimeType> mMimeTypes;
        private final List<Filter> mFilters = new ArrayList<>();
        private int mMaxSelectable = 1;

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
            mMatisse = matisse;
            mMimeTypes = mimeTypes;
        }

        /**
         * Unlike Matisse, which throws IllegalArgumentException below one, nothing is checked
         * here: 0 makes obtainResult return an empty list and a negative value sets no limit.
         */
        public SelectionCreator maxSelectable(int maxSelectable) {
            mMaxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator addFilter(Filter filter) {
            mFilters.add(filter);
            return this;
        }

        // The options below shape Matisse's own picker screen; the system picker has its own look.
        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine imageEngine) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            for (MimeType mimeType : mMimeTypes) {
                intent.setType(mimeType.mType);
            }
            if (mMaxSelectable > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            sContext = mMatisse.mActivity.getApplicationContext();
            sFilters = mFilters;
            sMaxSelectable = mMaxSelectable;
            if (mMatisse.mFragment != null) {
                mMatisse.mFragment.startActivityForResult(intent, requestCode);
            } else {
                mMatisse.mActivity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
