// Stand-in for the page cache HtmlCacheCallback writes into (absent from the sources; an internal of an
// unserved SDK, most likely Google Mobile Ads), with only what the callback uses: pages by key name.
package app.htmlcache

class HtmlCache {
    val pages = HashMap<String, String>()

    class Key(val name: String)
}
