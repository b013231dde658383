/*
 * Lazily builds one instance per holder by double-checked locking: creator runs under the holder's
 * lock, and later calls read the volatile field without locking.
 */
package com.alravo.core.utils

abstract class SingletonHolder<T> {
    abstract val creator: () -> T

    @Volatile
    private var instance: T? = null

    fun getInstance(): T = instance ?: synchronized(this) {
        instance ?: creator().also { instance = it }
    }
}
