/*
 * Each method hands its task, plus the optional result for the Runnable form, to the matching
 * submit overload of the given ListeningExecutorService, and returns that executor's future
 * unchanged.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Static forwarders to the submit overloads of ListeningExecutorService.
 */
public final class a0_2 {

  public static Future<?> a(ListeningExecutorService executor, Runnable task) {
    return executor.submit(task);
  }

  public static Future<?> b(
      ListeningExecutorService executor, Runnable task, @ParametricNullness Object result) {
    return executor.submit(task, result);
  }

  public static <T> Future<T> c(
      ListeningExecutorService executor, Callable<T> task) {
    return executor.submit(task);
  }
}
