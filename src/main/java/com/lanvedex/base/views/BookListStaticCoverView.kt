/*
 * Shows up to four book covers in four fixed image views inside a card with settable corner radius
 * and alpha. Each call to setBookList first clears all four views, cancelling any image load still
 * running for them and resetting their background. It then assigns covers by position, the first
 * cover to the first view and so on, and ignores covers beyond the fourth. Each shown cover gets
 * an asynchronous Coil image load with a crossfade and a background colour parsed from the cover's
 * colour string. Views with no cover in the list stay empty and transparent.
 */
package com.lanvedex.base.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.Coil
import coil.request.ImageRequest
import coil.util.CoilUtils
import com.lanvedex.androidapp.R
import com.lanvedex.base.model.BookCover

class BookListStaticCoverView : ConstraintLayout {

    private lateinit var coverImageView1: ImageView
    private lateinit var coverImageView2: ImageView
    private lateinit var coverImageView3: ImageView
    private lateinit var coverImageView4: ImageView

    private lateinit var cardView: CardView

    private var bookList: List<BookCover> = listOf()

    fun setBookList(list: List<BookCover>) {
        bookList = list

        // Clearing the drawables first keeps images from the previous list off the screen when the
        // new list is shorter.
        coverImageView1.setImageDrawable(null)
        coverImageView2.setImageDrawable(null)
        coverImageView3.setImageDrawable(null)
        coverImageView4.setImageDrawable(null)

        // Disposing cancels any pending load, so a slow request from an earlier list cannot finish
        // and overwrite a view after it has been reassigned.
        disposeImageView(coverImageView1)
        disposeImageView(coverImageView2)
        disposeImageView(coverImageView3)
        disposeImageView(coverImageView4)

        // Only the first four covers are shown
        list.forEachIndexed { index, bookCover ->
            val coverUrl = bookCover.coverUrl
            val iconBackgroundColor = bookCover.iconBackgroundColor

            // Index 4 and above map to null, which skips the cover; an empty list leaves all four
            // views cleared.
            with(when (index) {
                0 -> coverImageView1
                1 -> coverImageView2
                2 -> coverImageView3
                3 -> coverImageView4
                else -> null
            }){
                if (this == null) {
                    // Ends only this iteration, like continue, so the loop still visits the
                    // remaining covers.
                    return@forEachIndexed
                }

                val request = ImageRequest.Builder(context)
                    .data(coverUrl)
                    .target(this)
                    .crossfade(500)
                    .build()

                // enqueue returns at once; the image is set on the view when the load finishes,
                // fading in over 500 ms.
                Coil.imageLoader(context).enqueue(request)

                // Color.parseColor throws IllegalArgumentException for an unparsable string, after
                // this view's load has been enqueued and before any later covers are handled.
                setBackgroundColor(Color.parseColor(iconBackgroundColor))
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {

        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {

        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_book_list_cover_static, this, true)

        cardView = findViewById(R.id.book_list_view_cardview)
        coverImageView1 = findViewById(R.id.image_cover_1)
        coverImageView2 = findViewById(R.id.image_cover_2)
        coverImageView3 = findViewById(R.id.image_cover_3)
        coverImageView4 = findViewById(R.id.image_cover_4)

    }

    private fun disposeImageView(imageView: ImageView) {
        CoilUtils.dispose(imageView)
        // A transparent background is the empty state that setBookList starts from.
        imageView.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setCornerRadius(radius: Float){
        cardView.radius = radius
    }

    fun setCardAlpha(alpha: Float){
        cardView.alpha = alpha
    }

}
