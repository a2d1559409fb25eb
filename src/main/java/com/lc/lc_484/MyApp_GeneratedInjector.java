/*
 * Declares the single method through which Dagger injects the MyApp instance's dependencies.
 */
package com.lc.lc_484;

public interface MyApp_GeneratedInjector {
  void injectMyApp(MyApp myApp);
}
