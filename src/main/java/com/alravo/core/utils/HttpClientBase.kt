package com.alravo.core.utils

import okhttp3.OkHttpClient

internal class HttpClientBase {
  companion object : SingletonHolder<OkHttpClient>() {
    override val creator: () -> OkHttpClient = { OkHttpClient.Builder().build() }

    /**
     * Returns getInstance(); the creator lambda is what builds the OkHttpClient.
     */
    fun getClient(): OkHttpClient = getInstance()
  }
}
