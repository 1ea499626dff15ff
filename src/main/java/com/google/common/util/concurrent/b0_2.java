/*
 * Forwards one-shot, fixed-rate and fixed-delay scheduling calls to a
 * ListeningScheduledExecutorService. The Duration overloads turn each Duration into a long count
 * with Internal.toNanosSaturated and pass TimeUnit.NANOSECONDS. The long-and-TimeUnit overloads
 * pass their arguments on unchanged, and every method returns the executor's own future.
 */
package com.google.common.util.concurrent;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Static forwarders to the scheduling methods of ListeningScheduledExecutorService; Duration
 * arguments are converted to saturated nanoseconds.
 */
public final class b0_2 {

  /**
   * Saturation clamps instead of overflowing: Duration.ofDays(200_000) is more nanoseconds than a
   * long holds (about 106,751 days), so it arrives as Long.MAX_VALUE.
   */
  public static ListenableScheduledFuture<?> a(
      ListeningScheduledExecutorService executor, Runnable task, Duration delay) {
    return executor.schedule(task, Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
  }

  public static <T> ListenableScheduledFuture<T> b(
      ListeningScheduledExecutorService executor, Callable<T> task, Duration delay) {
    return executor.schedule(task, Internal.toNanosSaturated(delay), TimeUnit.NANOSECONDS);
  }

  public static ScheduledFuture<?> c(
      ListeningScheduledExecutorService executor, Runnable task, long delay, TimeUnit unit) {
    return executor.schedule(task, delay, unit);
  }

  public static <T> ScheduledFuture<T> d(
      ListeningScheduledExecutorService executor, Callable<T> task, long delay, TimeUnit unit) {
    return executor.schedule(task, delay, unit);
  }

  /**
   * Fixed rate spaces runs from their start times; initialDelay and delay are converted
   * separately, so each may saturate on its own.
   */
  public static ListenableScheduledFuture<?> e(
      ListeningScheduledExecutorService executor,
      Runnable task,
      Duration initialDelay,
      Duration delay) {
    return executor.scheduleAtFixedRate(
        task, Internal.toNanosSaturated(initialDelay), Internal.toNanosSaturated(delay),
        TimeUnit.NANOSECONDS);
  }

  public static ScheduledFuture<?> f(
      ListeningScheduledExecutorService executor,
      Runnable task,
      long initialDelay,
      long delay,
      TimeUnit unit) {
    return executor.scheduleAtFixedRate(task, initialDelay, delay, unit);
  }

  /**
   * Unlike e, the gap here runs from the end of one run to the start of the next.
   */
  public static ListenableScheduledFuture<?> g(
      ListeningScheduledExecutorService executor,
      Runnable task,
      Duration initialDelay,
      Duration delay) {
    return executor.scheduleWithFixedDelay(
        task, Internal.toNanosSaturated(initialDelay), Internal.toNanosSaturated(delay),
        TimeUnit.NANOSECONDS);
  }

  public static ScheduledFuture<?> h(
      ListeningScheduledExecutorService executor,
      Runnable task,
      long initialDelay,
      long delay,
      TimeUnit unit) {
    return executor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
  }
}
