/*
 * Shows the user's in-progress audiobooks as RecyclerView tiles, each with a cover, listening
 * progress, time left and download, rate, more-options and play controls. A tap travels from
 * CustomViewHolder.onClick through the OnClickListener lambda built in onCreateViewHolder. That
 * lambda only scrolls unless the tapped tile is the first fully visible one, and then dispatches
 * to the play, download, remove or context-menu handlers. Each holder polls download status on its
 * own Handler, rescheduling downloadStatusRunnable after every update, and registers cast and
 * player-state listeners while attached to the window. Those listeners are removed in
 * onViewDetachedFromWindow or removeListeners. Tile size comes from targetGridSize, animated when
 * forceAnimate is set, and the book list passed in is reordered and shrunk in place.
 */
package com.lanvedex.androidapp.adapters;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader;
import com.lanvedex.androidapp.helpers.YourBookHelper;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.dialog.ImprovedStyleDialog;
import com.lanvedex.base.helpers.BadgeHelper;
import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.interfaces.AddBookReviewListener;
import com.lanvedex.base.interfaces.BookContextMenuListener;
import com.lanvedex.base.interfaces.BookDetailsListener;
import com.lanvedex.base.interfaces.OnListDataUpdated;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.EventTracker;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.ui.Alerts;
import com.lanvedex.base.utils.BookHelper;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.base.utils.TimeConstants;
import com.lanvedex.base.views.FadeInImageView;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.log.Logger;
import com.lanvedex.mediaplayer.listeners.CastInterface;
import com.lanvedex.mediaplayer.listeners.CastPlayerState;
import com.lanvedex.mediaplayer.listeners.CastReceiver;
import com.lanvedex.mediaplayer.model.MediaPlayerState;
import com.lanvedex.mediaplayer.services.MediaPlayerService;
import com.lanvedex.mediaplayer.utils.CastHelper;
import com.lanvedex.mediaplayer.utils.MediaPlayerController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class LibraryCurrentListensAdapter extends RecyclerView.Adapter<LibraryCurrentListensAdapter.CustomViewHolder> {

	/**
	 * The same ArrayList the caller passed to the constructor and gets back from getList; the play
	 * handler reorders it and the removal paths delete from it in place.
	 */
	private ArrayList<Book> list;

	/**
	 * Sets forceAnimate and rebinds every row, so each bound tile animates from its current cover
	 * height to the BIG_SINGLE_TILE width. Only setTilesToModalTile sets forceAnimate back to
	 * false, so later binds keep animating until then.
	 */
	public void animateTiles() {
		forceOriginalSize();

		this.notifyDataSetChanged();
	}

	public Book getItem(int position) {
		return list.get(position);
	}

	public interface Listener extends AddBookReviewListener, BookDetailsListener, BookContextMenuListener {
	}

	private Activity activity;

	boolean mIsPaused = true;
	/**
	 * Passed as the source argument of the play event in playContextButtonPressed; empty unless
	 * setLocation is called.
	 */
	private String location = "";

	/**
	 * Taken from the parent on the first onCreateViewHolder call and null before that, which is
	 * why removeListeners returns early when no holder has been created.
	 */
	RecyclerView recycleView;

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Carries a tap from a holder to the adapter; viewType is one of the button codes below, or -1
	 * for the tile body and cover.
	 */
	public interface OnClickListener {
		void onClick(View view, int position, int viewType);
	}

	public interface DialogListener {
		void showAlertDialog(Integer messageId);
	}

	/**
	 * Called without a null check when a download is tapped but not permitted, so it must be set
	 * through setDialogListener before then.
	 */
	private DialogListener dialogListener;
	// Download animation frames for 0% and 99% progress
	public static float DOWNLOAD_0_PERCENT_FRAME = 7.0f / 45.0f;
	public static float DOWNLOAD_99_PERCENT_FRAME = 33.5f / 45.0f;

	/**
	 * Button codes sent from CustomViewHolder.onClick into the switch in onCreateViewHolder; a
	 * code with no matching case does nothing there.
	 */
	static final int REMOVE_BUTTON = 1;
	static final int RATE_REVIEW_BUTTON = 2;
	static final int DOWNLOAD_BUTTON = 3;
	static final int MORE_OPTIONS_BUTTON = 4;
	static final int PLAY_CONTEXT_BUTTON = 5;
	static final int DOWNLOAD_CONTEXT_BUTTON = 6;
	static final int BOOK_DETAILS_CONTEXT_BUTTON = 7;
	static final int RATE_REVIEW_CONTEXT_BUTTON = 8;
	static final int REMOVE_CONTEXT_BUTTON = 9;

	/**
	 * Refreshed from the RecyclerView on each onCreateViewHolder; the cast means the RecyclerView
	 * must use a LinearLayoutManager.
	 */
	LinearLayoutManager layoutManager;

	/**
	 * Size key handed to GridSystemHelper.getAlignedWidth on every bind; setTilesToModalTile
	 * switches it to the modal size, while setToOriginalSize and animated binds restore
	 * BIG_SINGLE_TILE.
	 */
	int targetGridSize = GridSystemHelper.BIG_SINGLE_TILE;

	boolean forceAnimate = false;

	Listener listener;

	/**
	 * Called without a null check after a context-menu removal, with the new list size, so it must
	 * be set through setDataChangeListener before that.
	 */
	OnListDataUpdated onListDataUpdatedListener;

	/**
	 * Only keeps references; a null list gives zero items, but binding and the handlers assume a
	 * non-null list.
	 */
	public LibraryCurrentListensAdapter(Activity activity, ArrayList<Book> list) {

		this.activity = activity;
		this.list = list;
	}

	@Override
	public CustomViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

		if (recycleView == null) {
			// The parent passed to onCreateViewHolder is the RecyclerView itself, so it is cached
			// here for scrolling and holder lookups.
			recycleView = (RecyclerView) parent;
		}

		layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();

		// Inflated with a null root, so the layout_* attributes on the item's root are not
		// applied; tile sizes are set in onBindViewHolder instead.
		View v = LayoutInflater.from(activity).inflate(R.layout.library_current_listens_item, null);
		CustomViewHolder holder = new CustomViewHolder(v, (view, position, mButtonType) -> {
			int firstVisible = layoutManager.findFirstVisibleItemPosition();
			int completeVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
			int last = layoutManager.findLastVisibleItemPosition();

			// Only the first completely visible tile acts on taps. With books [A, B, C], A fully
			// visible and B partly shown, a tap on B only scrolls to B; a second tap once B is
			// fully visible runs the action. With a single book every tap acts at once, and taps
			// on the tile body never reach a case.
			if (list.size() > 1 && position != completeVisible) {
				// Bring the tapped tile into view first
				recycleView.smoothScrollToPosition(position);
			} else {
				Book book = list.get(position);
				// The holder is looked up again by adapter position so the handlers get the row
				// now showing this book.
				CustomViewHolder viewHolder = (CustomViewHolder) recycleView.findViewHolderForAdapterPosition(position);
				switch (mButtonType) {
					case RATE_REVIEW_BUTTON:
						if (listener != null) {
							listener.displayAddReview(book);
						}
						break;
					case DOWNLOAD_BUTTON:
						downloadButtonPressed(book, position, viewHolder);
						break;
					case MORE_OPTIONS_BUTTON:
						moreOptionsButtonPressed(book, position, viewHolder);
						break;
					case PLAY_CONTEXT_BUTTON:
						playContextButtonPressed(book, position, viewHolder);
						break;
					case DOWNLOAD_CONTEXT_BUTTON:
						downloadButtonPressed(book, position, viewHolder);
						break;
					case REMOVE_CONTEXT_BUTTON:
						removeButtonPressed(book, position, viewHolder);
						break;
				}
			}
		});
		return holder;
	}

	@Override
	public void onViewRecycled(CustomViewHolder holder) {
		// Stops the polling chain so a recycled holder stops refreshing until it is bound again.
		holder.handler.removeCallbacks(holder.downloadStatusRunnable);
	}

	@Override
	public void onBindViewHolder(final CustomViewHolder holder, int position) {

		int height = holder.itemView.getMeasuredHeight();

		// Cancels the queued poll before another is posted below; otherwise a rebound holder would
		// run two polling chains at once.
		holder.handler.removeCallbacks(holder.downloadStatusRunnable);

		final Book book = list.get(position);
		// Stored so the delete dialog can shift positions of later rows after a removal.
		holder.position = position;
		holder.book = book;

		BadgeHelper.attachBadge(book.getBadgeId(), holder.badgeImageView);

		// The cover is cleared and reloaded only when the remembered URL differs from the book's,
		// so rebinding the same book keeps its image; the progress content description is
		// refreshed only in this branch too.
		if (!holder.coverUrl.equals(book.getCoverUrl())) {
			holder.cover.setImageBitmap(null);

			holder.cover.setContentDescription(AudiobooksApp.getInstance().getResources().getString(R.string.image_desc_listen_progress,
					book.getTitle(), book.getBookProgressPercentage()));

            CoilHelper.INSTANCE.load(holder.cover, book.getCoverUrl());
			holder.coverUrl = book.getCoverUrl();
		}

		// Color.parseColor throws on a malformed color string; the error is logged and the tile
		// keeps its previous background.
		try {
			holder.cover.setBackgroundColor(Color.parseColor(book.getIconBackgroundColor()));
		} catch (Exception e) {
            Logger.e(e);
		}

		holder.play_icon.setContentDescription(AudiobooksApp.getInstance().getResources()
				.getString(R.string.image_desc_play_book_title, book.getTitle()));

		// Animates from the cover's current measured height to the target width over 300 ms. Each
		// frame makes the cover and percentage layout square at that size and gives the progress
		// bar, info layout and progress container the same width. A tile not yet measured starts
		// from 0.
		if (forceAnimate) {

			// Resetting the target here means a later non-animated bind also uses the original
			// size.
			targetGridSize = GridSystemHelper.BIG_SINGLE_TILE;

			ValueAnimator mAnimator = ValueAnimator.ofInt(holder.cover.getMeasuredHeight(),
					GridSystemHelper.getAlignedWidth(targetGridSize));
			mAnimator.addUpdateListener(valueAnimator -> {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams LayoutParams = holder.cover.getLayoutParams();
				LayoutParams.width = value;
				LayoutParams.height = value;
				holder.cover.setLayoutParams(LayoutParams);

				LayoutParams = holder.percentageLayout.getLayoutParams();
				LayoutParams.width = value;
				LayoutParams.height = value;
				holder.percentageLayout.setLayoutParams(LayoutParams);


				LayoutParams = holder.book_progressbar.getLayoutParams();
				LayoutParams.width = value;
				holder.book_progressbar.setLayoutParams(LayoutParams);


				LayoutParams = holder.info_layout.getLayoutParams();
				LayoutParams.width = value;
				holder.info_layout.setLayoutParams(LayoutParams);

				LayoutParams = holder.book_progress_container.getLayoutParams();
				LayoutParams.width = value;
				holder.book_progress_container.setLayoutParams(LayoutParams);

			});
			mAnimator.setDuration(300);
			mAnimator.start();
		} else {
			// Applies the size at once with the same views as the animated path, plus the badge
			// when BadgeHelper asks for resizing.
			int value = GridSystemHelper.getAlignedWidth(targetGridSize);
			ViewGroup.LayoutParams LayoutParams = holder.cover.getLayoutParams();
			LayoutParams.width = value;
			LayoutParams.height = value;
			holder.cover.setLayoutParams(LayoutParams);

			LayoutParams = holder.percentageLayout.getLayoutParams();
			LayoutParams.width = value;
			LayoutParams.height = value;
			holder.percentageLayout.setLayoutParams(LayoutParams);


			LayoutParams = holder.book_progressbar.getLayoutParams();
			LayoutParams.width = value;
			holder.book_progressbar.setLayoutParams(LayoutParams);

			LayoutParams = holder.info_layout.getLayoutParams();
			LayoutParams.width = value;
			holder.info_layout.setLayoutParams(LayoutParams);

			LayoutParams = holder.book_progress_container.getLayoutParams();
			LayoutParams.width = value;
			holder.book_progress_container.setLayoutParams(LayoutParams);

			if (BadgeHelper.shouldResize(book.getBadgeId())) {
				LayoutParams = holder.badgeImageView.getLayoutParams();
				LayoutParams.width = value;
				holder.badgeImageView.setLayoutParams(LayoutParams);
			}
		}

		// Update download status and progress bar
        holder.handler.post(holder.downloadStatusRunnable);

		// The bar shows the percentage the Book reports; the time below is derived separately from
		// bookmark and duration.
		int progress = book.getBookProgressPercentage();
		holder.book_progressbar.setProgress(progress);

		// The bookmark is in milliseconds and the duration in seconds. Example: duration 3600 and
		// bookmark 600,000 give 3,000,000 ms, shown as 50 minutes left. Durations above about
		// 2,147,483 seconds overflow int.
		int millisecond = book.getBookmarkMilliseconds();

		int timeLeft = (book.getDuration() * 1000) - millisecond;

		String time = TimeConstants.millisecondsToHMS(timeLeft, true);

		holder.time_indicator_text.setText(time);

		holder.rate_button.setContentDescription(AudiobooksApp.getInstance().getResources()
				.getString(R.string.image_desc_rate_book_title, holder.book.getTitle()));

		// The cast requires the download button's parent to be a LinearLayout. A weight of 0.7
		// leaves room for the rate button and divider shown to logged-in users; 1.0 lets the
		// download button fill the row alone.
		LinearLayout.LayoutParams downloadButtonLayoutParams = (LinearLayout.LayoutParams) holder.download_button.getLayoutParams();
		if (AudiobooksApp.getInstance().isLoggedIn()) {
			holder.rate_button.setVisibility(View.VISIBLE);
			downloadButtonLayoutParams.weight = 7 / 10f;
			holder.download_button.setLayoutParams(downloadButtonLayoutParams);
			holder.buttonDivider.setVisibility(View.VISIBLE);
		} else {
			holder.rate_button.setVisibility(View.GONE);
			downloadButtonLayoutParams.weight = 1.0f;
			holder.download_button.setLayoutParams(downloadButtonLayoutParams);
			holder.buttonDivider.setVisibility(View.GONE);
		}

		// Online, every control is shown and enabled. Offline, more options is hidden, rate and
		// download are dimmed to half opacity and disabled, and play stays visible only for a
		// fully downloaded book.
		if (AudiobooksApp.getInstance().isNetworkAvailable()) {
			holder.more_options_button.setVisibility(View.VISIBLE);
			holder.play_icon.setVisibility(View.VISIBLE);
			holder.rate_button.setAlpha(1.0f);
			holder.download_button.setAlpha(1.0f);
			holder.rate_button.setEnabled(true);
			holder.info_layout.setEnabled(true);
			holder.download_button.setEnabled(true);
		} else {
			// In offline mode
			holder.more_options_button.setVisibility(View.GONE);
			holder.rate_button.setAlpha(0.5f);
			holder.download_button.setAlpha(0.5f);
			if (AudiobookDownloader.isDownloadCompleteForBook(book)) {
				holder.play_icon.setVisibility(View.VISIBLE);
			} else {
				holder.play_icon.setVisibility(View.GONE);
			}
			holder.rate_button.setEnabled(false);
			holder.download_button.setEnabled(false);
		}
	}

	/**
	 * @return The number of items in the dataset
	 */
	@Override
	public int getItemCount() {
		// A null list is reported as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	/**
	 * Holds one tile's views and its bound book, turns view taps into button codes, and owns the
	 * download polling Handler and the play-state listeners that the adapter registers on attach.
	 */
	public static class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		Book book;

		FadeInImageView cover;

		FontTextView time_indicator_text;
		ProgressBar book_progressbar;

		LinearLayout rate_button;
		View buttonDivider;
		LinearLayout download_button;
		FontTextView download_percentage;
		FontTextView download_text;
		LinearLayout more_options_button;

		ImageView play_icon;
		ImageView download_icon;

		ImageView badgeImageView;

		RelativeLayout book_progress_container;
		PercentRelativeLayout percentageLayout;
		LinearLayout info_layout;
		ProgressBar download_progress_bar_yellow;
		ProgressBar download_progress_bar_green;
		/**
		 * URL of the cover last loaded into this holder, compared on each bind to skip reloading.
		 */
		String coverUrl = "";

		/**
		 * NO_POSITION until bound, then the bound position; the delete dialog decrements it for
		 * rows after a removed one.
		 */
		public int position;
		public OnClickListener mListener;

		/**
		 * The confirmation dialog currently open for this row, dismissed and cleared on detach and
		 * in removeListeners.
		 */
		ImprovedStyleDialog deleteDialog = null;

		private AnimatorSet spinnerRotationSet;

		/**
		 * When false, the polling chain has stopped after an "enough space" error. Attach does not
		 * restart it, and only a download tap sets it back to true.
		 */
		boolean updateDownloadStatusRunning = true;
		boolean animationRunning = false;

		/**
		 * ContextHolder.getActivity() must return a live activity whenever a holder is
		 * constructed, since both progress drawables are loaded from its resources here.
		 */
		LayerDrawable progressBarDrawableYellow = (LayerDrawable) ContextHolder.getActivity()
				.getResources().getDrawable(R.drawable.download_progress_yellow);
		LayerDrawable progressBarDrawableGreen = (LayerDrawable) ContextHolder.getActivity()
				.getResources().getDrawable(R.drawable.download_progress_green);

		/**
		 * The no-argument Handler uses the creating thread's Looper; holders are built in
		 * onCreateViewHolder on the UI thread, so polls run there and may touch views.
		 */
		Handler handler;
		boolean isShowingContextMenu = false;

		CustomViewHolder(View itemView, OnClickListener listener) {
			super(itemView);

			badgeImageView = (ImageView) itemView.findViewById(R.id.badgeImageView1);
			cover = (FadeInImageView) itemView.findViewById(R.id.cover);
			time_indicator_text = (FontTextView) itemView.findViewById(R.id.time_indicator_text);
			percentageLayout = (PercentRelativeLayout) itemView.findViewById(R.id.percentage_layout);
			book_progressbar = (ProgressBar) itemView.findViewById(R.id.book_progressbar);
			info_layout = (LinearLayout) itemView.findViewById(R.id.info_layout);
			rate_button = (LinearLayout) itemView.findViewById(R.id.rate_button);
			buttonDivider = itemView.findViewById(R.id.button_divider);
			download_button = (LinearLayout) itemView.findViewById(R.id.download_button);
			download_percentage = (FontTextView) itemView.findViewById(R.id.download_percentage);
			download_text = (FontTextView) itemView.findViewById(R.id.download_text);
			book_progress_container = (RelativeLayout) itemView.findViewById(R.id.book_progress_container);
			more_options_button = (LinearLayout) itemView.findViewById(R.id.more_options_button);

			play_icon = (ImageView) itemView.findViewById(R.id.play_icon);
			download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
			download_progress_bar_yellow = (ProgressBar) itemView.findViewById(R.id.download_progress_bar_yellow);
			download_progress_bar_green = (ProgressBar) itemView.findViewById(R.id.download_progress_bar_green);

			// Each bar gets its own drawable instance from the loads above; the yellow and green
			// bars are crossfaded by alpha to show state.
			download_progress_bar_yellow.setProgressDrawable(progressBarDrawableYellow);
			download_progress_bar_green.setProgressDrawable(progressBarDrawableGreen);

			rate_button.setOnClickListener(this);
			download_button.setOnClickListener(this);
			play_icon.setOnClickListener(this);
			more_options_button.setOnClickListener(this);

			// Marks the holder as unbound until onBindViewHolder fills position and book.
			position = RecyclerView.NO_POSITION;
			book = null;

			itemView.setOnClickListener(this);
			this.mListener = listener;
			spinnerRotationSet = (AnimatorSet) AnimatorInflater.loadAnimator(AudiobooksApp.getInstance(),
					R.animator.spinner_rotational);

			handler = new Handler();
		}

		/**
		 * The id checks do not short-circuit, so the last match wins, and the cover check forces
		 * -1. getAdapterPosition is sent instead of the stored position, so the tap refers to the
		 * row's current place after moves.
		 */
		@Override
		public void onClick(View view) {

			int viewType = -1;
			if (view.getId() == rate_button.getId()) viewType = RATE_REVIEW_BUTTON;
			if (view.getId() == download_button.getId()) viewType = DOWNLOAD_BUTTON;
			if (view.getId() == more_options_button.getId()) viewType = MORE_OPTIONS_BUTTON;
			if (view.getId() == play_icon.getId()) viewType = PLAY_CONTEXT_BUTTON;

			if (view.getId() == cover.getId()) viewType = -1;

			mListener.onClick(view, this.getAdapterPosition(), viewType);
		}

		/**
		 * A queued status changes nothing. A completed download disables the button, and any other
		 * status enables it only while the network is available. Downloading also sets the spoken
		 * description.
		 */
		public void setBookDownloadStatus(int bookStatus) {
			// 7: queued
			if (bookStatus == AudiobookDownloader.STATUS_QUEUED) {
				return;
			}
			// 2: downloaded
			if (bookStatus == AudiobookDownloader.STATUS_DONE) {
				download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_download_completed));

				download_button.setEnabled(false);
			} else {
				boolean isConnected = AudiobooksApp.getInstance().isNetworkAvailable();
				download_button.setEnabled(isConnected);
			}
			// 1: downloading
			if (bookStatus == AudiobookDownloader.STATUS_DOWNLOADING) {
				download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_downloading));
			}
		}

		/**
		 * One poll: reads the book's status, updates icon, text, percentage and both bars, then
		 * reschedules itself. It reschedules after 1 s in most cases and after 30 s once the
		 * download is complete. The "enough space" error is the only path that returns without
		 * rescheduling. The else-if chain is tested in order, so an active download of this book
		 * is shown before the connection, permission, error and queue checks are reached.
		 */
		private void updateDownloadStatus(View view) {
			int delay = 1000;
			// Set download status icon and progress bar color
			int bookStatus = AudiobookDownloader.getBookStatusCurrentListens(book);
			setBookDownloadStatus(bookStatus);

			// 0: not downloaded
			if (bookStatus == AudiobookDownloader.STATUS_NONE) {
				download_icon.setVisibility(View.VISIBLE);
				download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_download_book_title, book.getTitle()));
				download_progress_bar_yellow.setVisibility(View.GONE);
				download_text.setText(R.string.download);
				download_percentage.setVisibility(View.GONE);
				// Not-downloaded and paused states return early but still reschedule after 1 s.
				handler.postDelayed(downloadStatusRunnable, delay);
				return;
			}

			// 3: paused
			if (bookStatus == AudiobookDownloader.STATUS_PAUSED) {
				download_icon.setVisibility(View.VISIBLE);
				download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_resume_download));
				download_text.setText(R.string.paused);
				download_icon.setImageResource(R.drawable.library_download_button);
				int currValue = AudiobookDownloader.getBookDownloadedPercentage(book);
				download_percentage.setText(currValue + "%");
				download_progress_bar_yellow.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.setProgress(currValue);
				download_progress_bar_green.setProgress(currValue);
				download_progress_bar_yellow.animate().alpha(1.0f);
				download_progress_bar_green.animate().alpha(0.0f);
				stopLoadingImageAnimation();
				handler.postDelayed(downloadStatusRunnable, delay);
				return;
			}

			if (bookStatus == AudiobookDownloader.STATUS_DONE) {
				download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_download_completed));
				stopLoadingImageAnimation();
				download_icon.setVisibility(View.VISIBLE);
				download_icon.setImageResource(R.drawable.download_complete_icon);
				download_progress_bar_yellow.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.animate().alpha(0.0f);
				download_progress_bar_green.animate().alpha(1.0f);
				download_progress_bar_yellow.setProgress(100);
				download_progress_bar_green.setProgress(100);
				download_text.setText(R.string.downloaded);
				download_percentage.setVisibility(View.GONE);
				// A completed book is rechecked every 30 s instead of every second.
				delay = 30000;
			} else if (AudiobookDownloader.getActiveDownloader() != null &&
					book.equals(AudiobookDownloader.getActiveDownloader().getBook())) {
				// Download is in progress
				int currValue = AudiobookDownloader.getBookDownloadedPercentage(book);
				// At 0% the zero-percent string is shown and the spoken description is left as it
				// was; from 1% the real value is shown, e.g. 42 gives "42%".
				if (currValue == 0) {
					download_icon.setVisibility(View.VISIBLE);
					download_icon.setImageResource(R.drawable.download_pause);
					download_progress_bar_yellow.setProgress(0);
					download_progress_bar_green.setProgress(0);
					download_progress_bar_yellow.setVisibility(View.VISIBLE);
					download_text.setText(R.string.downloading);
					download_percentage.setVisibility(View.VISIBLE);
					download_percentage.setText(R.string.zero_percent);
					download_progress_bar_yellow.animate().alpha(0.0f);
					download_progress_bar_green.animate().alpha(1.0f);
				} else {
					download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_downloading));

					download_icon.setVisibility(View.VISIBLE);
					download_icon.setImageResource(R.drawable.download_pause);
					download_progress_bar_yellow.setVisibility(View.VISIBLE);
					download_progress_bar_yellow.setProgress(currValue);
					download_progress_bar_green.setProgress(currValue);
					download_text.setText(R.string.downloading);
					download_percentage.setVisibility(View.VISIBLE);
					download_percentage.setText(currValue + "%");
					download_progress_bar_yellow.animate().alpha(0.0f);
					download_progress_bar_green.animate().alpha(1.0f);
				}
			} else if (AudiobooksApp.getInstance().getConnectionType() == 0) {
				download_icon.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.setVisibility(View.GONE);
				stopLoadingImageAnimation();
			} else if (!AudiobookDownloader.isPermittedToDownload(true)) {
				download_icon.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.setVisibility(View.GONE);
				stopLoadingImageAnimation();
			} else if (bookStatus == AudiobookDownloader.STATUS_PAUSED) {
				download_icon.setVisibility(View.VISIBLE);
				download_text.setText(R.string.paused);
				download_icon.setImageResource(R.drawable.library_download_button);
				int currValue = AudiobookDownloader.getBookDownloadedPercentage(book);
				download_percentage.setText(currValue + "%");
				download_progress_bar_yellow.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.setProgress(currValue);
				download_progress_bar_green.setProgress(currValue);
				download_progress_bar_yellow.animate().alpha(1.0f);
				download_progress_bar_green.animate().alpha(0.0f);
				stopLoadingImageAnimation();
			} else if (AudiobookDownloader.getErrorStatus(book) != null) {
				String error = AudiobookDownloader.getErrorStatus(book);
				download_button.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_download_error));
				download_icon.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.setVisibility(View.GONE);
				if (error.contains("enough space")) {
					Toast.makeText(AudiobooksApp.getInstance(), error, Toast.LENGTH_LONG).show();
					stopLoadingImageAnimation();
					updateDownloadStatusRunning = false;
					return;
				}
				stopLoadingImageAnimation();
			} else if (!AudiobookDownloader.isPermittedToDownload(false) && !AudiobookDownloader.didUserRequestedBook(book)) {
				// if user requested book by clicking download button, the waiting percentage will be shown.
				download_icon.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.setVisibility(View.GONE);
				stopLoadingImageAnimation();
			} else if (bookStatus == AudiobookDownloader.STATUS_QUEUED) {
				// Queued books show the yellow bar at their current percentage, e.g. 15 gives a
				// bar at 15 and "15%", with the queued label.
				download_icon.setVisibility(View.VISIBLE);
				download_icon.setImageResource(R.drawable.library_download_button);
				download_progress_bar_yellow.setVisibility(View.VISIBLE);
				download_progress_bar_yellow.animate().alpha(1.0f);
				download_progress_bar_green.animate().alpha(0.0f);
				download_text.setText(R.string.download);
				download_text.setText(R.string.queued);
				download_percentage.setVisibility(View.VISIBLE);
				int currValue = AudiobookDownloader.getBookDownloadedPercentage(book);
				download_progress_bar_yellow.setProgress(currValue);
				download_progress_bar_green.setProgress(currValue);
				download_percentage.setText(currValue + "%");
			}
			// Reschedules the next poll; the delay is 1000 ms, or 30000 ms when the download is
			// complete.
			handler.postDelayed(downloadStatusRunnable, delay);
		}

		/**
		 * Reads the holder's book when it runs, so after rebinding it polls the new book.
		 */
		Runnable downloadStatusRunnable = () -> updateDownloadStatus(itemView);

		public void stopLoadingImageAnimation() {
		}

		// Update state of play button
		private String buttonTextState = "";
		private MediaPlayerState lastStateThatCausedUpdate = null;

		/**
		 * Asks the controller for the playing book and leaves the icon unchanged when there is
		 * none. When that book has this holder's id and the controller is playable, it shows pause
		 * if the local service, or the cast session when casting, is playing, and play otherwise.
		 * A different book always gets the play icon. this.book must be bound.
		 */
		private void updatePlayButton(MediaPlayerState playerState) {
			Book book = MediaPlayerController.getPlayingBook();
			boolean isCurrBookPlaying = false;

			if (book == null) {
				return;
			}

			isCurrBookPlaying = (book.getId() == this.book.getId()
					&& MediaPlayerController.isInPlayableState());

			if (isCurrBookPlaying) {

				// Checking playing or not playing
				if ((!CastHelper.isGoogleCastConnected() && MediaPlayerService.isPlaying()) ||
						(CastHelper.isGoogleCastConnected() && CastHelper.isCastPlaying())) {
					play_icon.setImageResource(R.drawable.library_pause_button_big);
					play_icon.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_pause_book_title, book.getTitle()));
				} else {
					play_icon.setImageResource(R.drawable.library_play_button_big);
					play_icon.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_play_book_title, book.getTitle()));
				}

				lastStateThatCausedUpdate = playerState;
			} else {
				play_icon.setImageResource(R.drawable.library_play_button_big);
				play_icon.setContentDescription(AudiobooksApp.getInstance().getString(R.string.image_desc_play_book_title, this.book.getTitle()));
			}
		}

		/**
		 * Only showGoogleCastButton acts. A cast PLAYING state refreshes the button as STARTED and
		 * PAUSED as PAUSED; other states leave it alone.
		 */
		public CastInterface castInterface = new CastInterface() {
			@Override
			public void onCastConnectionChanged(boolean connected) {

			}

			@Override
			public void onCastStateUpdated(CastPlayerState newState) {

			}

			@Override
			public void showGoogleCastButton(CastPlayerState newState) {
				if (newState == CastPlayerState.PLAYING) {
					updatePlayButton(MediaPlayerState.STARTED);
				} else if (newState == CastPlayerState.PAUSED) {
					updatePlayButton(MediaPlayerState.PAUSED);
				}
			}
		};

		/**
		 * Registered with MediaPlayerService on attach and removed on detach or in
		 * removeListeners.
		 */
		public MediaPlayerController.OnPlayerStateChangeListener playerListener = new MediaPlayerController.OnPlayerStateChangeListener() {
			@Override
			public void playerStateChanged(MediaPlayerState playerState, Book book) {
				updatePlayButton(playerState);
			}

			@Override
			public void onPlayInformationUpdate(MediaPlayerState playerState, int bookId, int currentPosition, int totalDuration, int additionalInfo, boolean updatePosition) {
				// Inside this anonymous class, book is the holder's field. Only the row whose book
				// id matches the service's book updates. Its bar takes the Book's own percentage,
				// and its time left is total duration minus currentPosition, passed to
				// millisecondsToHMS.
				if (MediaPlayerService.getBook() == null)
					return;

				if (MediaPlayerService.getBook().getId() == book.getId()) {
					book_progressbar.setProgress(book.getBookProgressPercentage());

					int duration = MediaPlayerController.getTotalDuration();

					String time = TimeConstants.millisecondsToHMS(duration - currentPosition, true);

					time_indicator_text.setText(time);
				}
			}
		};
	}

	public void setDataChangeListener(OnListDataUpdated onListDataUpdatedListener) {
		this.onListDataUpdatedListener = onListDataUpdatedListener;
	}

	/**
	 * Tapping play on the book already playing toggles play and pause without moving anything. Any
	 * other book is moved to the top, tracked and started.
	 */
	private void playContextButtonPressed(Book book, int position, CustomViewHolder holder) {
		// Checks the controller's playing book first, so nothing is toggled when no book is
		// loaded.
		if (MediaPlayerController.getPlayingBook() != null && isCurrentlyBookPlaying(book)) {
			MediaPlayerController.togglePlay(true);
			return;
		}

		// Move to first
		Book lastBook = list.get(position);
		list.remove(position);
		list.add(0, lastBook);
		// The installed animator scrolls to the top 100 ms after each finished item animation. It
		// stays on the RecyclerView, so later item animations also end with a scroll to the top.
		recycleView.setItemAnimator(new DefaultItemAnimator() {
			@Override
			public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
				recycleView.postDelayed(() -> recycleView.smoothScrollToPosition(0), 100L);

			}
		});
		notifyItemMoved(position, 0);
		// Two tracking events are sent before playback starts; location fills the source argument.
		EventTracker.getInstance().sendPlayBookEvent(book.isAbridged(), book.getAuthor(), book.getId(),
				book.getDurationInSeconds(), book.getTitle(), "play", BookHelper.isSampleHack(book), location, "source");
		EventTracker.getInstance().sendMyBookPlayEvent(book.getTitle(), book.isAbridged(),
				book.getAuthor(), book.getDurationInSeconds(), book.getId());

		MediaPlayerController.getInstance().playBook(book);
	}

	/**
	 * Without a cast session, the service must be playable and hold a book with this id. While
	 * casting, the cast media id must equal the book id. A null book is never counted as playing.
	 */
	private boolean isCurrentlyBookPlaying(Book book) {
		boolean isCurrBookPlaying = false;
		if (book == null)
			return false;

		if (!CastHelper.isGoogleCastConnected() && MediaPlayerService.isInPlayableState()
				&& MediaPlayerService.getBook().getId() == book.getId()) {
			isCurrBookPlaying = true;
		} else if (CastHelper.isGoogleCastConnected() && CastHelper.getCurrentMediaId() == book.getId()) {
			isCurrBookPlaying = true;
		}

		return isCurrBookPlaying;
	}

	/**
	 * Adds the book to the user's books and flags it to start downloading. If a downloader already
	 * exists for it, the tap toggles: paused clears the pause flag, anything else pauses it.
	 * Otherwise a permitted download marks this book as the user's request, stops the active
	 * download and starts a new one; a refusal shows the not-permitted dialog. The status is
	 * redrawn right away at the end.
	 */
	private void downloadButtonPressed(Book book, int position, CustomViewHolder holder) {
		YourBookHelper.getInstance().addBook(book);
		PreferencesManager.getInstance().setBooleanPreference("startDownload_" + book.getId(), true);
		if (AudiobookDownloader.getAudiobookDownloader(book) != null) {
			int bookStatus = AudiobookDownloader.getBookStatusCurrentListens(book);
			// 3: paused
			if (bookStatus == AudiobookDownloader.STATUS_PAUSED) {
				// A paused download gets no call here; only its pause_ preference is cleared.
				PreferencesManager.getInstance().setBooleanPreference("pause_" + book.getId(), false);
			} else {
				AudiobookDownloader.pauseDownloading(book);
			}
		} else {
			// Check if downloading is permitted
			if (AudiobookDownloader.isPermittedToDownload(true)) {
				// Marks this book as requested and clears the flag on every other saved book.
				setUserRequestedBook(book, true);
				AudiobookDownloader adl = AudiobookDownloader.getActiveDownloader();
				// Any running download is stopped before the new downloader is created.
				if (adl != null) adl.stopCurrentDownload();

				// Restarts polling stopped by an "enough space" error and clears the stored error
				// for this book.
				if (!holder.updateDownloadStatusRunning) {
					holder.updateDownloadStatusRunning = true;
					holder.updateDownloadStatus(holder.itemView);

					// Clear any error messages associated with download
					PreferencesManager.getInstance().setStringPreference("book_download_error_" + book.getId(), null);
				}

				// Start download
				try {
					// The new downloader is not stored here; failures to start come back as
					// IOException and are shown with the error message appended.
					new AudiobookDownloader(book, true);
				} catch (IOException e) {
                    Logger.e(e);
					Alerts.displayError(AudiobooksApp.getInstance().getResources().getString(
							R.string.error_downloading_your_book) + ": " + e.getMessage());
				}
			} else {
				dialogListener.showAlertDialog(R.string.downloading_not_permitted);
			}
		}


		holder.updateDownloadStatus(null);
	}

	/**
	 * Sets the user_requested_ flag for this book and clears it for every other book in the user's
	 * book set. If that set is null, only this book's flag is written.
	 */
	private void setUserRequestedBook(Book book, boolean requested) {

		PreferencesManager.getInstance().setBooleanPreference(
				"user_requested_" + book.getId(), requested);

		HashSet<Book> bookList = YourBookHelper.getInstance().getYourBookList();

		if (bookList == null) return;

		PreferencesManager preferencesManager = PreferencesManager.getInstance();

		for (Book b : bookList) {
			// Reset user request of the other books
			if (b.getId() != book.getId()) {
				preferencesManager.setBooleanPreference("user_requested_" + b.getId(), false);
			}
		}
	}


	private void moreOptionsButtonPressed(Book book, int position, CustomViewHolder holder) {
		showContextMenu(book, position);
	}

	/**
	 * Builds a Yes/Cancel confirmation keyed by the book id; the callback removes the book from
	 * the list and from the user's books, then notifies the removal.
	 */
	private void removeButtonPressed(final Book book, final int position, final CustomViewHolder holder) {
		holder.deleteDialog = ImprovedStyleDialog
				.createMultipleChoiceDialog(ContextHolder.getActivity(),
						AudiobooksApp.getInstance().getResources().getString(R.string.confirm_book_deletion_title),
						String.format(AudiobooksApp.getInstance().getResources().getString(R.string.confirm_book_deletion),
								book.getMainTitle()),
						new String[]{AudiobooksApp.getInstance().getResources().getString(R.string.yes),
								AudiobooksApp.getInstance().getResources().getString(R.string.cancel)}, book.getId(), (dialog, which, id) -> {
							// Uses the position captured at tap time, so the list must not have
							// changed while the dialog was open.
							list.remove(position);

							YourBookHelper.getInstance().removeBook(book);

							notifyItemRemoved(position);

							// Keeps stored positions in step: after removing position 1, a holder
							// whose position was 3 becomes 2, while holders before the removed row
							// keep theirs.
							LinearLayoutManager manager = (LinearLayoutManager) recycleView.getLayoutManager();
							int first = manager.findFirstVisibleItemPosition();
							int last = recycleView.getLayoutManager().getItemCount();
							for (int i = first; i < last; i++) {
								CustomViewHolder holder1 = (CustomViewHolder) recycleView.findViewHolderForLayoutPosition(i);

								if (holder1 != null) {

									if (holder1.position > position) {
										holder1.position--;
									}
								}
							}

							holder.deleteDialog = null;

							return;
						});
	}

	/**
	 * Registers this holder's cast and player listeners, syncs the play icon with the service
	 * state and restarts polling. Cancelling before the post keeps a single polling chain.
	 */
	@Override
	public void onViewAttachedToWindow(CustomViewHolder holder) {

		mIsPaused = true;
		CastReceiver.setCastInterfaceListeners(holder.castInterface);
		MediaPlayerService.setOnPlayerStateChangeListener(holder.playerListener);
		holder.updatePlayButton(MediaPlayerService.getMediaPlayerState());
		if (holder.updateDownloadStatusRunning && holder.book != null) {
			holder.handler.removeCallbacks(holder.downloadStatusRunnable);
			holder.handler.post(holder.downloadStatusRunnable);
		}
	}

	/**
	 * Mirrors attach: stops polling, unregisters both listeners and closes any open delete dialog.
	 * Errors from dismiss are logged so detaching continues.
	 */
	@Override
	public void onViewDetachedFromWindow(CustomViewHolder holder) {

		mIsPaused = false;

		holder.handler.removeCallbacks(holder.downloadStatusRunnable);
		CastReceiver.removeCastInterfaceListeners(holder.castInterface);
		MediaPlayerService.removeOnPlayerStateChangeListener(holder.playerListener);

		if (holder.deleteDialog != null) {
			try {
				holder.deleteDialog.dismiss();
			} catch (Exception ex) {
                Logger.e(ex);
			}

			holder.deleteDialog = null;
		}

	}

	/**
	 * Unregisters listeners and closes delete dialogs for holders bound at each adapter position.
	 * The loop ends at the first position with no bound holder.
	 */
	public void removeListeners() {

		if (list != null && list.size() > 0) {
			if (recycleView == null) return;

			for (int i = 0; i < list.size(); i++) {

				CustomViewHolder holder = (CustomViewHolder) recycleView.findViewHolderForAdapterPosition(i);

				if (holder == null) return;

				CastReceiver.removeCastInterfaceListeners(holder.castInterface);
				MediaPlayerService.removeOnPlayerStateChangeListener(holder.playerListener);

				if (holder.deleteDialog != null) {
					try {
						holder.deleteDialog.dismiss();
					} catch (Exception ex) {
                        Logger.e(ex);
					}

					holder.deleteDialog = null;
				}
			}
		}
	}

	/**
	 * Takes effect on the next bind, since nothing is notified here; turning off forceAnimate
	 * makes binds apply the modal size at once.
	 */
	public void setTilesToModalTile() {
		forceAnimate = false;
		targetGridSize = GridSystemHelper.BIG_SINGLE_TILE_WITH_MODAL;
	}

	/**
	 * Also waits for the next bind and leaves forceAnimate unchanged.
	 */
	public void setToOriginalSize() {
		targetGridSize = GridSystemHelper.BIG_SINGLE_TILE;
	}

	/**
	 * Used by animateTiles, which rebinds every row afterwards.
	 */
	void forceOriginalSize() {

		forceAnimate = true;
	}

	public void setListener(Listener listener) {

		this.listener = listener;
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	/**
	 * Does nothing without a listener. On removal from the menu, the book at the captured position
	 * is dropped, a full rebind follows when exactly one book remains, and the new size is
	 * reported to onListDataUpdatedListener.
	 */
	public void showContextMenu(final Book book, final int position) {
		if (listener != null) {
			listener.showContextMenuForBook(book, 0, new ContextViewConst.ContextViewClosedInterface() {
				@Override
				public void onRemoveBook() {
					list.remove(position);
					notifyItemRangeRemoved(position, 1);
					if (list.size() == 1) notifyDataSetChanged();
					onListDataUpdatedListener.listDataUpdated(list.size());
				}

				@Override
				public void onWishListStateUpdated() {
				}

				@Override
				public void onDownloadStateUpdated() {
				}

				@Override
				public void contextViewClosed() {
				}
			});
		}
	}

	/**
	 * Returns the live list, not a copy, so changes by the caller show up in the adapter.
	 */
	public ArrayList<Book> getList() {
		return list;
	}


}
