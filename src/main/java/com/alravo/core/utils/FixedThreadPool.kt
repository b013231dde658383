/*
 * Shared fixed-size pool, sized from the CPU count, that runs tasks on numbered non-daemon threads
 * of normal priority.
 */
package com.alravo.core.utils

import com.alravo.core.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class FixedThreadPool {
  companion object : SingletonHolder<FixedThreadPool>() {
    override val creator: () -> FixedThreadPool = { FixedThreadPool() }
  }

  private val executor: ExecutorService

  init {
    // Example: 4 processors give 7 threads, while 2 processors give 3, which is raised to the
    // floor of 5.
    val corePoolSize = Runtime.getRuntime().availableProcessors() * 2 - 1
    val actualCorePoolSize = if (corePoolSize < 5) 5 else corePoolSize
    Logger.debug("Create FixedThreadPool with corePoolSize $actualCorePoolSize")
    executor =
      Executors.newFixedThreadPool(actualCorePoolSize, NameableThreadFactory("P2P-threadpool"))
  }

  fun execute(runnable: Runnable) {
    try {
      // A rejected task is printed instead of thrown, so the caller never sees the failure and the
      // task does not run.
      executor.execute(runnable)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private class NameableThreadFactory(name: String) : ThreadFactory {
    /**
     * Threads join the security manager's group when one is installed, otherwise the creating
     * thread's group.
     */
    private val group = if (System.getSecurityManager() != null) System.getSecurityManager().threadGroup else Thread.currentThread().threadGroup
    private val threadNumber = AtomicInteger(1)
    private val namePrefix: String = "$name-thread-"

    override fun newThread(r: Runnable): Thread {
      val t = Thread(
        group, r,
        namePrefix + threadNumber.getAndIncrement(),
        0
      )
      // New threads inherit daemon status and priority from their creator, so both are reset here.
      if (t.isDaemon) t.isDaemon = false
      if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY
      return t
    }
  }
}
