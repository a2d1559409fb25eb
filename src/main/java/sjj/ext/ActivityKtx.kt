/*
 * Extension helpers that open an activity of the reified type T with string extras, and that find
 * the AppCompatActivity behind a Context or View by unwrapping ContextWrapper layers.
 */
package sjj.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * 功能：Activity相关扩展函数
 */

inline fun <reified T : Activity> Fragment.startActivity(k: String, v: Any?) {
    // A detached fragment has a null context, so nothing is started.
    context?.run {
        val pairs= arrayOf(k to v)
        val intent = Intent(context, T::class.java)
        pairs.forEach {
            // The template turns each value into a String, so null arrives as the text "null" and
            // every value must be read back with getStringExtra.
            intent.putExtra(it.first, "${it.second}")
        }
        startActivity(intent)
    }
}

/**
 * 启动activity
 */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    context?.run {
        val pairs=params
        val intent = Intent(context, T::class.java)
        pairs.forEach {
            intent.putExtra(it.first, "${it.second}")
        }
        startActivity(intent)
    }
}

/**
 * 启动activity
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    params.forEach {
        intent.putExtra(it.first, "${it.second}")
    }
    startActivity(intent)
}

/**
 * 功能：动态获取Activity
 */

inline fun Context?.getAct(): AppCompatActivity? {
    var con=this
    // Each pass steps one wrapper inward; a context that is neither the activity nor a wrapper
    // ends the search with null.
    while (con!=null){
        if (con is AppCompatActivity) {
            return con
        }
        if (con is ContextWrapper){
            con = con.baseContext
        }else{
            break
        }
    }
    return null
}

inline fun View.getAct(): AppCompatActivity? {
    return this.context?.getAct()
}
