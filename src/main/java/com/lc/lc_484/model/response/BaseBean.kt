/*
 * Open, empty base class that other classes can extend.
 */
package com.lc.lc_484.model.response

open class BaseBean
