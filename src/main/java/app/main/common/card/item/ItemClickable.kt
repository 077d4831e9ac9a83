/*
 * Lets a card item take a listener that is given the tapped card's position.
 */
package app.main.common.card.item

/**
 * 可点击的卡片项：点击时回调其在列表中的位置
 */
interface ItemClickable<T> {
    fun setOnItemClickListener(listener: (Int) -> Unit)
}
