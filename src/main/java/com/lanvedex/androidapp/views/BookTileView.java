/*
 * Builds one square book tile for a horizontal list from a Book passed to the constructor, which
 * calls init once to inflate the layout, size the child views and fill them. Cover, see-all panel
 * and percentage layout get the same aligned grid width as both width and height, and the details
 * column gets it as width. Text and visibility come from the book's series, free, rating and id
 * fields, and later steps override earlier ones. A book with an id above zero is drawn as a normal
 * cover tile; otherwise the tile becomes a "see all" panel with its title cleared and its cover,
 * rating text and date hidden.
 */
package com.lanvedex.androidapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.helpers.LayoutHelper;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.utils.BookHelper;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;
import com.lanvedex.log.Logger;

public class BookTileView extends LinearLayout {
	BookTileView instance = null;
    Context context;
	View mView;
	LinearLayout details;
	RelativeLayout main_layout;
    LinearLayout see_all_layout;
    StarRatingPanel rating;
    public FontTextView title;
    FontTextView not_yet_rated;
	FontTextView author;
	FontTextView date;
    LinearLayout free_tag_layout;
    PercentRelativeLayout percentageLayout;
    public Book book;
	ImageView imgCover;
    ImageView badgeImageView;

	public BookTileView(Context context, Book book) {
		super(context);
		this.context = context;
        this.book = book;
		init();
	}

	/**
	 * Only stores the context: init is not called, so no layout is inflated, the child view fields
	 * stay unset and book is null.
	 */
	public BookTileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void init() {
		instance = this;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true puts the layout's children inside this
		// view, so the returned mView is this view itself.
		mView = mInflater.inflate(R.layout.horizontal_book_list_item, this, true);
		setClipToPadding(false);
		setPadding(LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_margin), LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_margin),
				LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_margin), LayoutHelper.getPixels(com.lanvedex.androidapp.R.dimen.general_margin));

		details = (LinearLayout) mView.findViewById(R.id.details);
		title = (FontTextView) mView.findViewById(R.id.title);
		author = (FontTextView) mView.findViewById(R.id.author);
        not_yet_rated = (FontTextView) mView.findViewById(R.id.not_yet_rated);
        date = (FontTextView) mView.findViewById(R.id.date);
        rating = (StarRatingPanel) mView.findViewById(R.id.rating);
        free_tag_layout = (LinearLayout) mView.findViewById(R.id.free_tag_layout);
        main_layout = (RelativeLayout) mView.findViewById(R.id.main_layout);
        percentageLayout = (PercentRelativeLayout) mView.findViewById(R.id.percentage_layout);
        imgCover = (ImageView) mView.findViewById(R.id.image);
        see_all_layout = (LinearLayout) mView.findViewById(R.id.see_all_layout);
        badgeImageView = (ImageView) mView.findViewById(R.id.badgeImageView);

        imgCover.setImageBitmap(null);
        // One width is used for all four views. For example, if the helper returns 300 px, the
        // cover, see-all panel and percentage layout become 300x300, and details becomes 300 wide
        // with its height unchanged.
        int midWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GENERAL_HORIZONTAL_TILE);
        ViewGroup.LayoutParams lp = imgCover.getLayoutParams();
        lp.width = midWidth;
        lp.height = midWidth;
        imgCover.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = see_all_layout.getLayoutParams();
        lp2.width = midWidth;
        lp2.height = midWidth;
        see_all_layout.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp3 = percentageLayout.getLayoutParams();
        lp3.width = midWidth;
        lp3.height = midWidth;
		percentageLayout.setLayoutParams(lp3);
        ViewGroup.LayoutParams lp4 = details.getLayoutParams();
        lp4.width = midWidth;
        details.setLayoutParams(lp4);

		title.setText(book.getListTitle());
		author.setText(book.getAuthor());
        if (book.isSeries()) {
            String location = context.getString(R.string.book_x_series, book.getSeriesPosition());
            date.setText(location);
        } else {
            String locDateTxt = BookHelper.getBookDurationTextForAdapter(book);
            date.setText(locDateTxt);
        }
        // INVISIBLE keeps the date's space, so the free tag can fill the same slot without
        // shifting the layout.
        if (book.getIsFree()) {
            free_tag_layout.setVisibility(VISIBLE);
            date.setVisibility(INVISIBLE);
        } else {
            free_tag_layout.setVisibility(INVISIBLE);
            date.setVisibility(VISIBLE);
        }
        rating.setRating(book.getRating());
        rating.setATile(true);
        // A rating of exactly zero counts as unrated: the stars are removed from layout and the
        // "not yet rated" text shows in their place.
        if (book.getRating() == 0) {
            rating.setVisibility(GONE);
            not_yet_rated.setVisibility(VISIBLE);
        } else {
            rating.setVisibility(VISIBLE);
            not_yet_rated.setVisibility(GONE);
        }

		// A positive id marks a real book. Zero or a negative id turns the tile into the "see all"
		// entry.
		if (book.getId() > 0) {
            // Clears any earlier image to transparent before the cover URL load starts.
            imgCover.setImageResource(android.R.color.transparent);
            CoilHelper.INSTANCE.load(imgCover, book.getCoverUrl());
            try {
                // A malformed color string makes parseColor throw. The exception is only logged,
                // so the tile still builds, just without a cover background color.
                imgCover.setBackgroundColor(Color.parseColor(book.getIconBackgroundColor()));
            } catch (Exception e) {
                Logger.e(e);
            }
            see_all_layout.setVisibility(GONE);
            imgCover.setVisibility(VISIBLE);
            main_layout.setBackgroundColor(ContextHolder.getApplication().getResources().getColor(com.lanvedex.androidapp.R.color.primary_fill_color));
            if (book.getRating() > 0) rating.setVisibility(VISIBLE);
            if (!book.getIsFree()) {
                date.setVisibility(VISIBLE);
            }
		} else {
            main_layout.setBackgroundColor(ContextHolder.getApplication().getResources().getColor(com.lanvedex.androidapp.R.color.primary_text_color_2));
            see_all_layout.setVisibility(VISIBLE);
            not_yet_rated.setVisibility(GONE);
            imgCover.setVisibility(GONE);
            title.setText("");
            // The stars end up GONE in both cases here, because a zero rating was already hidden
            // above.
            if (book.getRating() > 0) rating.setVisibility(GONE);
            date.setVisibility(GONE);
		}

        details.setVisibility(VISIBLE);
	}

    public Book getBook() {
        return this.book;
    }
}
