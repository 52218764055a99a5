/*
 * The settings framework's factory of converters and default providers.
 */
package com.bytedance.news.common.settings.internal;

public interface InstanceCreator {
    <T> T create(Class<T> type);
}
