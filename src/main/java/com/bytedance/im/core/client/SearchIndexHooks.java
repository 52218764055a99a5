package com.bytedance.im.core.client;

import com.bytedance.im.core.c.b.SearchIndexEntry;

import java.util.List;

/**
 * Decides what the local search index holds: a() whether it is on, b() whether it is built as
 * data arrives, a(source) the entries for one message, conversation or member.
 */
public interface SearchIndexHooks {
    boolean a();

    boolean b();

    List<SearchIndexEntry> a(Object source);
}
