package br.com.dorrovel.app.ui.activeRoute

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every index, but an out-of-range index still throws.
 */
class ItemsIndexedContentType<T>(private val items: List<T>) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Only touches the item (bounds check); no content type is used
        items[index]
        return null
    }
}
