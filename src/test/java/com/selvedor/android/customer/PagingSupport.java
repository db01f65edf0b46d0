package com.selvedor.android.customer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Lists longer than one page, and the list gestures that page and refresh them. */
public final class PagingSupport {

    /** Adds copies of the first row of one of the backend stand-in's lists, each with a new id; returns them. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> addRows(BackendServer server, String list, String idKey, int count) {
        try {
            Field field = BackendServer.class.getDeclaredField(list);
            field.setAccessible(true);
            List<JsonObject> rows = (List<JsonObject>) field.get(server);
            List<JsonObject> added = new ArrayList<>();
            synchronized (server) {
                for (int i = 0; i < count; i++) {
                    JsonObject row = rows.get(0).deepCopy();
                    row.addProperty(idKey, 900 + rows.size());
                    rows.add(row);
                    added.add(row);
                }
            }
            return added;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Flings a list to its end and lets the fling finish. */
    public static void flingToEnd(RecyclerView list) {
        list.fling(0, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Scrolls to the end. On a device the next frame tells the view tree's scroll listeners; Robolectric
     * draws no frames, so that is done here.
     */
    public static void scrollToEnd(ScrollView view) {
        view.scrollTo(0, view.getChildAt(0).getHeight() - view.getHeight());
        try {
            Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            dispatch.setAccessible(true);
            dispatch.invoke(view.getViewTreeObserver());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The end of a pull: Robolectric runs the spinner's animation without View.onAnimationEnd, where
     * SwipeRefreshLayout calls its listener on a device, so the listener is called here.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
