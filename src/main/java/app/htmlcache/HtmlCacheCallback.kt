package app.htmlcache

import android.webkit.ValueCallback

/**
 * Stores each received value in cache.pages under key.name, replacing any earlier page.
 */
class HtmlCacheCallback<T>(
    val cache: HtmlCache,
    val key: HtmlCache.Key
) : ValueCallback<T> {

    override fun onReceiveValue(value: T) {
        cache.pages[key.name] = value as String
    }
}
