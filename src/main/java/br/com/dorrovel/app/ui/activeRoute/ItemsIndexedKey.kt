/*
 * Turns a list index into a key computed from that index and its item.
 */
package br.com.dorrovel.app.ui.activeRoute

class ItemsIndexedKey<T>(private val key: (Int, T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
