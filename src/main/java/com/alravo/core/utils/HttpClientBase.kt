package com.alravo.core.utils

import s6.z_2

internal class HttpClientBase {
  companion object : SingletonHolder<z_2>() {
    override val creator: () -> z_2 = { z_2.a_2().b() }

    /**
     * Returns getInstance(); the creator lambda is what builds the z_2.
     */
    fun getClient(): z_2 = getInstance()
  }
}
