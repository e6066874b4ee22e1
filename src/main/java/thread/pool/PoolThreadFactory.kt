/*
 * Makes daemon threads whose names number up from a counter that callers pass in and can share.
 */
package thread.pool

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class PoolThreadFactory(@JvmField val threadCounter: AtomicInteger) : ThreadFactory {

  override fun newThread(command: Runnable): Thread {
    // The counter is incremented before use, so a counter starting at 0 names the first thread
    // worker-1.
    val thread =
      Thread(command, "CommonPool-worker-${threadCounter.incrementAndGet()}")
    // Daemon threads do not keep the JVM running once other threads finish.
    thread.isDaemon = true
    return thread
  }
}
