/*
 * Declares the single method through which Dagger injects a MainActivity instance's dependencies.
 */
package com.lc.lc_484;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
