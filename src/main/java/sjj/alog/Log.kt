/*
 * Forwards messages to android.util.Log, with a fixed tag per level letter when no tag is passed.
 * Every overload writes at debug priority except e with an exception, which writes at error
 * priority.
 */
package sjj.alog

object Log {
    fun d(string: String){
        android.util.Log.d("zhang-d-", string)
    }

    fun d(tag: String, string: String){
        android.util.Log.d(tag, string)
    }

    fun i(string: String){
        android.util.Log.d("zhang-i-", string)
    }

    fun i(tag: String, string: String){
        android.util.Log.d(tag, string)
    }

    fun i(string: String, exception: Exception){
        android.util.Log.d("zhang-i-", string, exception)
    }

    fun w(string: String){
        android.util.Log.d("zhang-w-", string)
    }

    fun e(string: String){
        android.util.Log.d("zhang-e-", string)
    }

    fun e(string: String, exception: Exception){
        android.util.Log.e("zhang-e-", string, exception)
    }
}
