package br.com.dorrovel.app.ui.activeRoute

/**
 * Returns null for every index, but an out-of-range index still throws.
 */
class ItemsIndexedContentType<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Only touches the item (bounds check); no content type is used
        items[index]
        return null
    }
}
