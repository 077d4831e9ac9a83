package app.main.core.card.item

import app.adapter.ItemAdapter

/**
 * The kinds of home feed cards the home page spaces by their neighbours (margins in dp). A card
 * class takes a kind by implementing it; CardItem already gives setMarginTop/setMarginBottom.
 */
interface HeaderItem {
    fun setMarginTop(dp: Float)
    fun setMarginBottom(dp: Float)
}

/** A spacer card; side margins pull it in from the screen edges. */
interface MarginItem {
    fun setSideMargin(dp: Float)
}

/** A card the user can remove; it tells the listener, and the adapter it sits in, when removed. */
interface RemovableItem {
    fun setHorizontalMargin(dp: Float)
    fun setVerticalMargin(dp: Float)
    fun setAdapter(adapter: ItemAdapter)
    fun setOnRemoveListener(listener: () -> Unit)
}

interface GridCardItem {
    fun setMarginTop(dp: Float)
    fun setMarginBottom(dp: Float)
}

interface FooterCardItem {
    fun setMarginTop(dp: Float)
    fun setMarginBottom(dp: Float)
}

interface ShortCardItem {
    fun setMarginBottom(dp: Float)
}

interface TailCardItem
