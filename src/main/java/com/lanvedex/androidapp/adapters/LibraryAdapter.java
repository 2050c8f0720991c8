/*
 * Shows a list of books as square tiles in a RecyclerView; an entry whose id is not positive is
 * drawn as a "see all" tile instead of a book. Each view holder turns a tap into an action code
 * and passes it to a callback built in onCreateViewHolder. That callback scrolls a tile that is
 * not fully in view, then plays or pauses the book, opens its context menu or details, or reports
 * a see-all tap. While a holder is attached to the window it listens to local player and Cast
 * state to switch its icon between play and pause. The setters store options that the next bind or
 * tap reads.
 */
package com.lanvedex.androidapp.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader;
import com.lanvedex.androidapp.callbacks.DisplayMoreTappedListener;
import com.lanvedex.base.helpers.BadgeHelper;
import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.interfaces.BookContextMenuListener;
import com.lanvedex.base.interfaces.BookDetailsListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.EventTracker;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.utils.BookHelper;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.base.views.FadeInImageView;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;
import com.lanvedex.log.Logger;
import com.lanvedex.mediaplayer.listeners.CastInterface;
import com.lanvedex.mediaplayer.listeners.CastPlayerState;
import com.lanvedex.mediaplayer.listeners.CastReceiver;
import com.lanvedex.mediaplayer.model.MediaPlayerState;
import com.lanvedex.mediaplayer.services.MediaPlayerService;
import com.lanvedex.mediaplayer.utils.CastHelper;
import com.lanvedex.mediaplayer.utils.MediaPlayerController;

import java.util.ArrayList;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.CustomViewHolder> {

    /**
     * May be null. Detail and context-menu requests are then dropped silently.
     */
    private Listener listener;
    private RefreshListener refreshListener;
    /**
     * Used during binding to resolve strings and colors.
     */
    private Activity activity;

    private ArrayList<Book> list;

    /**
     * Set when the adapter is attached, or taken from the parent in onCreateViewHolder. The tap
     * callback uses it to scroll and to look up holders.
     */
    RecyclerView recycleView;
    LinearLayoutManager layoutManager;

    boolean mIsPaused = true;
    DisplayMoreTappedListener displayMoreTappedInterface;

    /**
     * Action codes that CustomViewHolder.onClick passes to the tap callback. A code of -1 means a
     * plain tap with no button matched.
     */
    final static int MORE_OPTIONS_BUTTON = 1;
    final static int PLAY_CONTEXT_BUTTON = 2;
    final static int REMOVE_CONTEXT_BUTTON = 3;
    final static int BOOK_DETAILS_CONTEXT_BUTTON = 4;
    final static int SEE_ALL_BUTTON = 5;

    OnClickListener mOnClickListener;

    boolean showDetails = false;
    private boolean showSeeAll = false;

    /**
     * Passed to GridSystemHelper.getAlignedWidth to size each tile. The tap callback also compares
     * it with 1 to decide whether a tap that scrolls should still act.
     */
    int targetGridSize = GridSystemHelper.BIG_SINGLE_TILE;

    private boolean isWishlist = false;
    /**
     * Sent as the source location in the play event. It stays empty unless setLocation is called.
     */
    private String location = "";

    @Override
    public int getItemCount() {
        return list.size();
    }

    public Book getItem(int pos) {
        return list.get(pos);
    }

    /**
     * With a null activity the constructor returns before storing anything, so every field keeps
     * its default. The details flag starts from the "useTilesOnShelf" preference, and
     * setShowDetails can later replace it.
     */
    public LibraryAdapter(Activity activity, ArrayList<Book> items, Listener listener, OnClickListener clickListener, RefreshListener refreshListener, boolean isWishlist) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.list = items;
        this.listener = listener;
        this.refreshListener = refreshListener;

        this.isWishlist = isWishlist;
        mOnClickListener = clickListener;
        showDetails = PreferencesManager.getInstance().getBooleanPreference("useTilesOnShelf");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recycleView = recyclerView;
    }

    public interface OnClickListener {
        void onClick(View view, int position, int viewId);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    private void moreOptionsButtonPressed(CustomViewHolder vh) {
        vh.showContextMenu();
    }

    /**
     * If the tapped book equals the one now playing, playback is toggled. This goes through the
     * local service, or through the controller when a Cast session is connected. Any other book
     * sends two tracking events first and then asks the controller to start it.
     */
    private void playContextButtonPressed(Book book) {
        Book mCurrentBook = MediaPlayerController.getPlayingBook();
        boolean isCastPlaying = CastHelper.isGoogleCastConnected();
        if (book.equals(mCurrentBook)) {
            if (!isCastPlaying) {
                MediaPlayerService.togglePlay();
            } else {
                MediaPlayerController.togglePlay(true);
            }
        } else {
            EventTracker.getInstance().sendPlayBookEvent(book.isAbridged(), book.getAuthor(), book.getId(), book.getDurationInSeconds(), book.getTitle(), "play", BookHelper.isSampleHack(book), location, "source");
            EventTracker.getInstance().sendMyBookPlayEvent(book.getTitle(), book.isAbridged(), book.getAuthor(), book.getDurationInSeconds(), book.getId());
            MediaPlayerController.getInstance().playBook(book);
        }
    }

    public interface Listener extends BookDetailsListener, BookContextMenuListener {

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (recycleView == null) {
            recycleView = (RecyclerView) parent;
        }
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it. The
        // callback needs findFirstCompletelyVisibleItemPosition.
        layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();

        // Inflated with a null parent, so the item's root layout params are not taken from the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_my_library_item, null);

        return new CustomViewHolder(view, (View view1, int position, int viewId) -> {

                // A tap on a tile that is not the first fully visible one scrolls that tile into
                // view first. For example, tapping position 3 while position 1 is first fully
                // visible scrolls to 3. The action then goes ahead only when targetGridSize is 1;
                // otherwise the tap just scrolls.
                if (position != layoutManager.findFirstCompletelyVisibleItemPosition()) {
                    recycleView.smoothScrollToPosition(position);

                    if (targetGridSize != 1) {
                        return;
                    }
                }

                final Book book = list.get(position);

                // The holder is looked up again by position here, not captured. This is because
                // holders are recycled across positions.
                CustomViewHolder vh = (CustomViewHolder) recycleView.findViewHolderForAdapterPosition(position);

                // A code of -1 (plain tap outside the wishlist) goes to the owner's tap handler.
                switch (viewId) {
                    case -1:
                        mOnClickListener.onClick(view1, position, viewId);
                        break;
                    case MORE_OPTIONS_BUTTON:
                        moreOptionsButtonPressed(vh);
                        break;
                    case PLAY_CONTEXT_BUTTON:
                        playContextButtonPressed(book);
                        break;
                    case SEE_ALL_BUTTON:
                        // setDisplayMoreInterface must be called before a see-all tile can be
                        // tapped. Otherwise this call throws.
                        displayMoreTappedInterface.onDisplayMoreTapped();
                        break;
                    case BOOK_DETAILS_CONTEXT_BUTTON:
                        if (listener != null) {
                            listener.displayBookDetails(book);
                        }
                        break;
                }

            }, (book, position, closedListener) -> {
                if (listener != null) {
                    listener.showContextMenuForBook(book, position, closedListener);
                }
            }, refreshListener, isWishlist);
    }

    /**
     * Keeps references to the tile's child views and the book bound to it. It maps taps to action
     * codes and listens for player and Cast changes while attached. The adapter writes position,
     * book and APIrequest on each bind.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FontTextView title;
        FontTextView author;
        FontTextView not_yet_rated;
        FontTextView date;
        StarRatingPanel rating;
        LinearLayout free_tag_layout;

        RelativeLayout main_layout;
        PercentRelativeLayout percentageLayout;

        LinearLayout more_options_button;

        FadeInImageView imgCover;

        CardView container;
        LinearLayout see_all_layout;
        LinearLayout details;


        public int position;

        public Book book;
        public OnClickListener mListener;
        public RefreshListener mRefreshListener;

        /**
         * The cover URL last loaded into this holder. Binding compares against it to skip
         * reloading an image that is already shown.
         */
        String coverUrl = "";
        boolean isWishlist = false;

        ImageView badgeImageView;
        ImageView play_icon;

        BookContextMenuListener bookContextMenuListener;

        private APIRequests APIrequest = null;

        /**
         * Passed to the context menu only for the saved-list request. Of its callbacks, only a
         * wishlist change acts, by asking the owner to refresh.
         */
        ContextViewConst.ContextViewClosedInterface wishListClosedListener = new ContextViewConst.ContextViewClosedInterface() {
            @Override
            public void onWishListStateUpdated() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }

            @Override
            public void contextViewClosed() {

            }

            @Override
            public void onRemoveBook() {

            }

            @Override
            public void onDownloadStateUpdated() {

            }
        };

        CustomViewHolder(View itemView, OnClickListener listener, BookContextMenuListener bookContextMenuListener, RefreshListener refreshListener, boolean isWishlist) {
            super(itemView);

            more_options_button = (LinearLayout) itemView.findViewById(R.id.more_options_button);
            details = (LinearLayout) itemView.findViewById(R.id.details);

            title = (FontTextView) itemView.findViewById(R.id.title);
            author = (FontTextView) itemView.findViewById(R.id.author);
            not_yet_rated = (FontTextView) itemView.findViewById(R.id.not_yet_rated);

            date = (FontTextView) itemView.findViewById(R.id.date);
            rating = (StarRatingPanel) itemView.findViewById(R.id.rating);
            free_tag_layout = (LinearLayout) itemView.findViewById(R.id.free_tag_layout);

            main_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            percentageLayout = (PercentRelativeLayout) itemView.findViewById(R.id.percentage_layout);

            imgCover = (FadeInImageView) itemView.findViewById(R.id.image);
            container = (CardView) itemView.findViewById(R.id.container);
            see_all_layout = (LinearLayout) itemView.findViewById(R.id.see_all_layout);

            badgeImageView = (ImageView) itemView.findViewById(R.id.badgeImageView1);
            play_icon = (ImageView) itemView.findViewById(R.id.play_icon);

            position = -1;

            book = null;

            more_options_button.setOnClickListener(this);
            see_all_layout.setOnClickListener(this);

            // In the wishlist the play icon is hidden for the holder's whole life and gets no
            // click listener.
            if (isWishlist) {
                play_icon.setVisibility(View.GONE);
            } else {
                play_icon.setOnClickListener(this);
            }

            details.setOnClickListener(this);

            itemView.setOnClickListener(this);
            mListener = listener;
            this.mRefreshListener = refreshListener;

            this.bookContextMenuListener = bookContextMenuListener;

            this.isWishlist = isWishlist;
        }

        /**
         * The code comes from checks made in sequence, so a later match overrides an earlier one,
         * and a view matching none keeps -1. In the wishlist, a tap on the whole item yields
         * BOOK_DETAILS_CONTEXT_BUTTON (4). Outside the wishlist the same tap stays -1.
         */
        @Override
        public void onClick(View view) {

            int what = -1;


            if (view.getId() == more_options_button.getId()) {
                what = MORE_OPTIONS_BUTTON;
            }

            if (view.getId() == main_layout.getId()) {
                what = -1;
            }

            if (view.getId() == see_all_layout.getId()) {
                what = SEE_ALL_BUTTON;
            }

            if (view.getId() == play_icon.getId()) {
                what = PLAY_CONTEXT_BUTTON;
            }

            if (view.getId() == details.getId() || (view.getId() == itemView.getId() && isWishlist)) {
                what = BOOK_DETAILS_CONTEXT_BUTTON;
            }

            mListener.onClick(view, position, what);
        }

        /**
         * When the bound request's URI is "booklist/saved", the menu is opened with 2 and the
         * wishlist listener. Otherwise it is opened with 1 and no listener.
         */
        public void showContextMenu() {
            if (bookContextMenuListener != null) {
                if (APIrequest != null && APIrequest.getUri().equals("booklist/saved")) {
                    bookContextMenuListener.showContextMenuForBook(book, 2, wishListClosedListener);
                } else {
                    bookContextMenuListener.showContextMenuForBook(book, 1, null);
                }
            }
        }

        /**
         * Records the state of the last update that matched this holder's book.
         */
        private MediaPlayerState lastStateThatCausedUpdate = null;

        public MediaPlayerController.OnPlayerStateChangeListener playerListener = new MediaPlayerController.OnPlayerStateChangeListener() {
            @Override
            public void playerStateChanged(MediaPlayerState state, Book book) {
                updatePlayButton(state);
            }

            @Override
            public void onPlayInformationUpdate(MediaPlayerState playerState, int bookId, int currentPosition, int totalDuration, int additionalInfo, boolean updatePosition) {

            }

        };

        /**
         * The icon is chosen by asking the player service or Cast helper whether playback is
         * running, not from the state argument. Nothing changes when no book is playing. It reads
         * this.book, so it relies on the holder being bound before it is attached. A tile for a
         * book other than the playing one always shows the play icon.
         */
        private void updatePlayButton(MediaPlayerState state) {
            Book book = MediaPlayerController.getPlayingBook();

            if (book == null) {
                return;
            }

            if (book.getId() == this.book.getId()) {
                if ((!CastHelper.isGoogleCastConnected() && MediaPlayerService.isPlaying()) || (CastHelper.isGoogleCastConnected() && CastHelper.isCastPlaying())) {
                    play_icon.setImageResource(R.drawable.library_pause_button_big);
                    play_icon.setContentDescription(itemView.getContext().getString(R.string.image_desc_pause_book_title, book.getTitle()));
                } else {
                    play_icon.setImageResource(R.drawable.library_play_button_big);
                    play_icon.setContentDescription(itemView.getContext().getString(R.string.image_desc_play_book_title, book.getTitle()));
                }

                lastStateThatCausedUpdate = state;
            } else {
                play_icon.setImageResource(R.drawable.library_play_button_big);
                play_icon.setContentDescription(itemView.getContext().getString(R.string.image_desc_play_book_title, this.book.getTitle()));
            }
        }

        /**
         * Only PLAYING and PAUSED Cast states refresh the icon. They map to STARTED and PAUSED,
         * and any other state is ignored.
         */
        public CastInterface castInterface = new CastInterface() {
            @Override
            public void showGoogleCastButton(CastPlayerState state) {
                if (state == CastPlayerState.PLAYING) {
                    updatePlayButton(MediaPlayerState.STARTED);
                } else if (state == CastPlayerState.PAUSED) {
                    updatePlayButton(MediaPlayerState.PAUSED);
                }
            }

            @Override
            public void onCastStateUpdated(CastPlayerState state) {

            }

            @Override
            public void onCastConnectionChanged(boolean connected) {

            }
        };
    }

    private APIRequests mRequest = null;
    private String mTitle = "";
    private int mId = 0;

    /**
     * The request is copied into each holder on its next bind, and showContextMenu checks its URI
     * there.
     */
    public void setSeeAllValues(String title, int objectId, APIRequests request) {
        mTitle = title;
        mId = objectId;
        mRequest = request;
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its book's id.
        return list.get(position).getId();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {

        final Book book = list.get(i);

        // The holder keeps its position and book so that its click handler and player listeners
        // can refer to them later.
        customViewHolder.position = i;
        customViewHolder.book = book;
        customViewHolder.APIrequest = mRequest;

        BadgeHelper.attachBadge(book.getBadgeId(), customViewHolder.badgeImageView);

        customViewHolder.play_icon.setContentDescription(activity.getString(R.string.image_desc_play_book_title, book.getTitle()));

        // The cover, see-all and percentage layouts are made square at the aligned width, while
        // the details panel only takes the width. The badge is widened only when BadgeHelper says
        // its type should resize.
        int customItemSize = GridSystemHelper.getAlignedWidth(targetGridSize);

        ViewGroup.LayoutParams layoutParams = customViewHolder.imgCover.getLayoutParams();
        layoutParams.width = customItemSize;
        layoutParams.height = customItemSize;
        customViewHolder.imgCover.setLayoutParams(layoutParams);

        layoutParams = customViewHolder.see_all_layout.getLayoutParams();
        layoutParams.width = customItemSize;
        layoutParams.height = customItemSize;
        customViewHolder.see_all_layout.setLayoutParams(layoutParams);

        layoutParams = customViewHolder.percentageLayout.getLayoutParams();
        layoutParams.width = customItemSize;
        layoutParams.height = customItemSize;
        customViewHolder.percentageLayout.setLayoutParams(layoutParams);

        layoutParams = customViewHolder.details.getLayoutParams();
        layoutParams.width = customItemSize;
        customViewHolder.details.setLayoutParams(layoutParams);

        if (BadgeHelper.shouldResize(book.getBadgeId()))
        {
            layoutParams = customViewHolder.badgeImageView.getLayoutParams();
            layoutParams.width = customItemSize;
            customViewHolder.badgeImageView.setLayoutParams(layoutParams);
        }

        customViewHolder.title.setText(book.getListTitle());
        customViewHolder.author.setText(book.getAuthor());

        if (book.isSeries()) {
            customViewHolder.date.setText(activity.getString(R.string.book_x_series, book.getSeriesPosition()));
        } else {
            String duration = BookHelper.getBookDurationTextForAdapter(book);
            customViewHolder.date.setText(duration);
        }

        // A free book shows its tag in place of the date. INVISIBLE keeps the date's space so the
        // layout does not shift.
        if (book.getIsFree()) {
            customViewHolder.free_tag_layout.setVisibility(View.VISIBLE);
            customViewHolder.date.setVisibility(View.INVISIBLE);
        } else {
            customViewHolder.free_tag_layout.setVisibility(View.INVISIBLE);
            customViewHolder.date.setVisibility(View.VISIBLE);
        }

        customViewHolder.rating.setRating(book.getRating());
        customViewHolder.rating.setATile(true);
        // A rating of 0 is shown as "not yet rated" text instead of stars.
        if (book.getRating() == 0) {
            customViewHolder.rating.setVisibility(View.GONE);
            customViewHolder.not_yet_rated.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.rating.setVisibility(View.VISIBLE);
            customViewHolder.not_yet_rated.setVisibility(View.GONE);
        }

        // A positive id marks a real book. Any other id turns the tile into the see-all tile, with
        // no cover, play icon, options or date.
        if (book.getId() > 0) {
            // The cover is reloaded only when the URL differs from this holder's last one. The old
            // bitmap is cleared first so a recycled holder does not briefly show another book's
            // cover.
            if (!customViewHolder.coverUrl.equals(book.getCoverUrl())) {
                customViewHolder.imgCover.setImageBitmap(null);
                CoilHelper ch = CoilHelper.INSTANCE;
                ch.load(customViewHolder.imgCover, book.getCoverUrl());
                // A missing or malformed color string makes parseColor throw. The error is logged
                // and the background is left as it was.
                try {
                    customViewHolder.imgCover.setBackgroundColor(Color.parseColor(book.getIconBackgroundColor()));
                } catch (Exception e) {
                    Logger.e(e);
                }
                customViewHolder.coverUrl = book.getCoverUrl();
                customViewHolder.imgCover.setVisibility(View.VISIBLE);
            }
            customViewHolder.imgCover.setVisibility(View.VISIBLE);
            customViewHolder.see_all_layout.setVisibility(View.GONE);

            if (!isWishlist) {
                customViewHolder.play_icon.setVisibility(View.VISIBLE);
            }

            customViewHolder.main_layout.setBackgroundColor(activity.getResources().getColor(com.lanvedex.androidapp.R.color.primary_fill_color));

            // These lines undo hiding done when this holder last showed a see-all tile. The rating
            // is restored only when there is one, and the date only when the book is not free.
            if (book.getRating() > 0) {
                customViewHolder.rating.setVisibility(View.VISIBLE);
            }
            if (!book.getIsFree()) {
                customViewHolder.date.setVisibility(View.VISIBLE);
            }
            customViewHolder.more_options_button.setVisibility(View.VISIBLE);

        } else {
            customViewHolder.main_layout.setBackgroundColor(activity.getResources().getColor(com.lanvedex.androidapp.R.color.primary_text_color_2));
            customViewHolder.see_all_layout.setVisibility(View.VISIBLE);
            customViewHolder.play_icon.setVisibility(View.GONE);
            customViewHolder.not_yet_rated.setVisibility(View.GONE);
            customViewHolder.imgCover.setVisibility(View.GONE);
            customViewHolder.more_options_button.setVisibility(View.GONE);
            // A rating of 0 was already hidden above, so either way the see-all tile ends with no
            // stars.
            if (book.getRating() > 0) {
                customViewHolder.rating.setVisibility(View.GONE);
            }
            customViewHolder.date.setVisibility(View.GONE);
        }

        // The details panel follows the current flag on every bind, so a change made through
        // setShowDetails shows up as tiles are rebound.
        if (showDetails) {
            customViewHolder.details.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.details.setVisibility(View.GONE);
        }

        customViewHolder.position = i;

        // This check runs last, so it overrides the earlier visibility choices. Offline, the
        // options button is always hidden, and the play icon stays only for downloaded books
        // outside the wishlist. Online, real books get both back, and the wishlist keeps its play
        // icon hidden.
        if (AudiobooksApp.getInstance().isNetworkAvailable()) {
            if (customViewHolder.book.getId() > 0) {
                customViewHolder.more_options_button.setVisibility(View.VISIBLE);

                if (!isWishlist) {
                    customViewHolder.play_icon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            customViewHolder.more_options_button.setVisibility(View.GONE);
            if (AudiobookDownloader.isDownloadCompleteForBook(book)) {

                if (!isWishlist) {
                    customViewHolder.play_icon.setVisibility(View.VISIBLE);
                }
            } else {
                customViewHolder.play_icon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Each holder is registered with the player service and the Cast receiver only while on
     * screen. Its icon is then synced at once with the current player state.
     */
    @Override
    public void onViewAttachedToWindow(CustomViewHolder holder) {
        mIsPaused = true;
        MediaPlayerService.setOnPlayerStateChangeListener(holder.playerListener);
        CastReceiver.setCastInterfaceListeners(holder.castInterface);
        holder.updatePlayButton(MediaPlayerService.getMediaPlayerState());
    }

    /**
     * Removing the listeners here stops updates to holders that are off screen or waiting to be
     * recycled.
     */
    @Override
    public void onViewDetachedFromWindow(CustomViewHolder holder) {
        mIsPaused = false;
        MediaPlayerService.removeOnPlayerStateChangeListener(holder.playerListener);
        CastReceiver.removeCastInterfaceListeners(holder.castInterface);
    }

    public void setDisplayMoreInterface(DisplayMoreTappedListener displayMoreTappedInterface) {
        this.displayMoreTappedInterface = displayMoreTappedInterface;
    }

    public void setShowSeeAll(boolean showSeeAll) {
        this.showSeeAll = showSeeAll;
    }

    /**
     * Overrides the preference read in the constructor.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * The value is used only when a new book is started from a tile.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
