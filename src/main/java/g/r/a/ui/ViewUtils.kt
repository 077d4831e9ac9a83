/*
 * Searches a view hierarchy level by level for the first view of a given class.
 */
package g.r.a.ui

import android.view.View
import android.view.ViewGroup
import java.util.ArrayDeque

object ViewUtils {

    /**
     * 广度优先遍历查找第一个指定类型的view
     */
    fun <T> findViewByClass(viewParent: ViewGroup?, cls: Class<T>): T? {
        if (viewParent == null) {
            return null
        }
        // The root is tested too, so a matching viewParent is returned itself.
        val viewQueue = ArrayDeque<View>().apply { add(viewParent) }
        while (viewQueue.isNotEmpty()) {
            val node = viewQueue.removeFirst()
            // isInstance also matches subclasses, so asking for ViewGroup returns the root.
            if (cls.isInstance(node)) {
                return cls.cast(node)
            }
            // Children are queued in index order, so at equal depth the lowest index wins.
            if (node is ViewGroup) {
                for (i in 0 until node.childCount) {
                    viewQueue.add(node.getChildAt(i))
                }
            }
        }
        return null
    }
}
