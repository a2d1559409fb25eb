/*
 * Empty final class with no members, state or behavior.
 */
package com.lc.lc_484;

public final class MyApp_ComponentTreeDeps {
}
