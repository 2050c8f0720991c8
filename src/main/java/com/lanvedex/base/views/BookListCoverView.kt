/*
 * Shows a list of book covers as a two-column grid inside a card whose corner radius and alpha can
 * be set. The grid cannot be scrolled or touched. Its cell size depends on the grid's measured
 * size, so the adapter built during construction has zero size. On the first pre-draw pass it is
 * replaced by one sized to half the grid's width and height. setBookList stores the list so that
 * this replacement adapter receives it, whichever of the two happens first.
 */
package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.R
import com.lanvedex.base.adapters.BookListCoverViewAdapter
import com.lanvedex.base.model.BookCover

class BookListCoverView : ConstraintLayout {

    private lateinit var imagesRecyclerView: RecyclerView

    private lateinit var adapter: BookListCoverViewAdapter

    private lateinit var cardView: CardView

    /**
     * Kept so the adapter created on pre-draw can be filled with whatever list was set before the
     * grid was measured; empty until setBookList is called.
     */
    private var bookList: List<BookCover> = listOf()

    fun setBookList(list: List<BookCover>) {
        bookList = list
        // Before the first pre-draw pass this updates only the zero-size adapter, which is never
        // attached to the RecyclerView; the list reaches the screen when the pre-draw listener
        // copies bookList into the new adapter.
        adapter.setList(list)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : super(context, attrs, defStyleAttr) {

        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int )
            : super(context, attrs, defStyleAttr, defStyleRes) {

        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_book_list_cover, this, true)

        imagesRecyclerView = findViewById(R.id.layout_images)
        cardView = findViewById(R.id.book_list_view_cardview)

        // Zero-size placeholder so that adapter is initialised before setBookList can run.
        adapter = BookListCoverViewAdapter(0, 0)
        val layoutManager = GridLayoutManager(context, 2)

        // Returning true consumes every touch event, so the grid neither scrolls nor reacts to
        // taps.
        imagesRecyclerView.setOnTouchListener { _, _ -> true }
        imagesRecyclerView.isNestedScrollingEnabled = false
        imagesRecyclerView.layoutManager = layoutManager

        // Once the list is measured, rebuild the adapter so each cover fills a quarter of it
        imagesRecyclerView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (imagesRecyclerView.viewTreeObserver.isAlive) {
                        // Removed on the first call so the adapter is rebuilt only once; later
                        // size changes do not resize the cells.
                        imagesRecyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // For a 300 by 200 pixel grid this gives cells of 150 by 100, so two columns
                    // and two rows fill it.
                    val width = imagesRecyclerView.width / 2
                    val height = imagesRecyclerView.height / 2

                    adapter = BookListCoverViewAdapter(width, height)
                    adapter.setList(bookList)
                    imagesRecyclerView.adapter = adapter
                    // Returning true lets the current frame draw.
                    return true
                }
        })
    }

    fun setCornerRadius(radius: Float){
        cardView.radius = radius
    }

    fun setCardAlpha(alpha: Float){
        cardView.alpha = alpha
    }

}
