/*
 * Insertion-ordered set capped at maxSize that evicts its oldest entries first, with its mutating
 * methods synchronized.
 */
package com.alravo.core.utils

class LimitedLinkedHashSet<T>(private val maxSize: Int) : LinkedHashSet<T>() {

  @Synchronized
  override fun add(element: T): Boolean {
    // Eviction runs before the insert even for an element already present, so re-adding a
    // duplicate to a full set still drops the oldest entry.
    while (size >= maxSize) {
      remove(iterator().next())
    }
    return super.add(element)
  }

  @Synchronized
  override fun addAll(elements: Collection<T>): Boolean {
    var modified = false
    for (e in elements) {
      if (add(e)) {
        modified = true
      }
    }
    return modified
  }

  @Synchronized
  override fun clear() {
    super.clear()
  }

  override val size: Int
    get() = super.size

  @Synchronized
  override fun remove(element: T): Boolean {
    val ret = super.remove(element)
    while (size > maxSize) {
      remove(iterator().next())
    }
    return ret
  }
}
