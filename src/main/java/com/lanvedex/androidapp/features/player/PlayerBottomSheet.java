/*
 * Builds in code a sheet view that stacks a mini player bar over a full-size container, and drives
 * the BottomSheetBehavior it finds on its CoordinatorLayout params. A tap on the bar opens the
 * sheet, and the play/pause and cast buttons report to a listener. That listener also hears sheet
 * state changes and slide offsets once setListener has registered a behavior callback. The
 * behavior is looked up from the layout params, so opening, closing, hiding and showing do nothing
 * until the view sits in a CoordinatorLayout with a bottom sheet behavior. The owner pushes
 * playback state and book data in through setIsPlaying and setMiniPlayerData.
 */
package com.lanvedex.androidapp.features.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.utils.CoilHelper;

/**
 * The player sheet: a mini player on top (cover, title, author, play/pause, cast) over a container
 * that holds the full player fragment. Collapsed it shows the mini player; expanded, the player.
 */
public class PlayerBottomSheet extends FrameLayout {

    /**
     * Callbacks to the sheet's owner. The state and slide ones come from the behavior callback
     * added in setListener, and the click ones come from the mini player buttons.
     */
    public interface PlayerBottomSheetListener {
        void onPlayerOpen();
        void onPlayerClosed();
        void onPlayerBottomSheetSlide(float slideOffset);
        void onPlayClicked();
        void onPauseClicked();
        void onCastClicked();
        void onMiniPlayerHidden();
        void onMiniPlayerVisible();
    }

    /**
     * Generated once per instance, so each sheet's container gets its own id; the owner reads it
     * through getPlayerContainer to place the player fragment.
     */
    private final int playerContainer = View.generateViewId();
    private final LinearLayout miniPlayer;
    private final ImageView cover;
    private final TextView title;
    private final TextView author;
    /**
     * Kept as a field so setIsPlaying can swap its icon and label; the cast button never changes,
     * so it needs no field.
     */
    private final TextView playButton;
    private PlayerBottomSheetListener listener;
    /**
     * Mirrors the last value given to setIsPlaying and decides whether a tap reports onPlayClicked
     * or onPauseClicked; it is false until then.
     */
    private boolean isPlaying;

    public PlayerBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary_fill_color_2));
        setClickable(true);
        // This height also sizes the square cover and the buttons, and a quarter of it pads the
        // text column. For example, a height of 64 px gives 64 by 64 px buttons and 16 px of
        // padding.
        int height = getResources().getDimensionPixelSize(R.dimen.mini_player_height);

        // Added first, so it is drawn under the mini player; the mini player is added last and
        // overlaps its top.
        FrameLayout container = new FrameLayout(context);
        container.setId(playerContainer);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        miniPlayer = new LinearLayout(context);
        miniPlayer.setGravity(Gravity.CENTER_VERTICAL);
        miniPlayer.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_fill_color_2));
        // A tap anywhere on the bar not taken by a button expands the sheet.
        miniPlayer.setOnClickListener(v -> openPlayer());
        cover = new ImageView(context);
        miniPlayer.addView(cover, new LinearLayout.LayoutParams(height, height));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(height / 4, 0, 0, 0);
        title = new TextView(context);
        title.setSingleLine(true);
        author = new TextView(context);
        author.setSingleLine(true);
        texts.addView(title);
        texts.addView(author);
        // Zero width with weight 1 lets the text column take whatever width the cover and the two
        // buttons leave.
        miniPlayer.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // button appends to miniPlayer itself, so miniPlayer must be assigned first. Creation
        // order is also layout order: play comes after the texts, then cast.
        playButton = button(R.drawable.player_play, R.string.player_play, v -> {
            if (listener == null) return;
            if (isPlaying) listener.onPauseClicked(); else listener.onPlayClicked();
        });
        button(R.drawable.ic_cast_outline_black_stroke_16, R.string.cast_label, v -> {
            if (listener != null) listener.onCastClicked();
        });
        addView(miniPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** A button showing its icon over its word. */
    private TextView button(int icon, int label, View.OnClickListener onClick) {
        TextView b = new TextView(getContext());
        b.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        b.setText(label);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text_color));
        b.setOnClickListener(onClick);
        int side = getResources().getDimensionPixelSize(R.dimen.mini_player_height);
        miniPlayer.addView(b, new LinearLayout.LayoutParams(side, side));
        return b;
    }

    /** The id of the container the full player fragment goes into. */
    public int getPlayerContainer() {
        return playerContainer;
    }

    /** The sheet's behavior, or null when it is not in a CoordinatorLayout with a bottom sheet behavior. */
    @Nullable
    public BottomSheetBehavior<?> getBehavior() {
        // Looked up on each call rather than cached, so it reflects whatever params the parent has
        // set at that moment.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
            return (BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
        }
        return null;
    }

    public void setListener(PlayerBottomSheetListener listener) {
        this.listener = listener;
        // Calling this before the view has CoordinatorLayout params stores the listener for the
        // buttons but adds no state or slide callback. Each call adds one more callback to the
        // behavior, so calling it twice reports each event to the current listener twice.
        BottomSheetBehavior<?> behavior = getBehavior();
        if (behavior == null) return;
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The open player fills the sheet; the mini player over its top shows again once it starts to close.
                miniPlayer.setVisibility(newState == BottomSheetBehavior.STATE_EXPANDED ? INVISIBLE : VISIBLE);
                // Collapsed and hidden both report onPlayerClosed; they differ only in whether the
                // mini player is reported as visible or hidden. Other states, such as dragging or
                // settling, report nothing.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    listener.onPlayerOpen();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    listener.onPlayerClosed();
                    listener.onMiniPlayerVisible();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    listener.onPlayerClosed();
                    listener.onMiniPlayerHidden();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Offsets run from -1 (hidden) through 0 (collapsed) to 1 (expanded). Clamping at
                // 0 keeps the bar fully opaque while it slides toward hidden and fades it only on
                // the way up; for example, an offset of 0.25 gives an alpha of 0.75.
                miniPlayer.setAlpha(1f - Math.max(0f, slideOffset));
                listener.onPlayerBottomSheetSlide(slideOffset);
            }
        });
    }

    /**
     * Does nothing when no behavior is found.
     */
    private void setState(int state) {
        BottomSheetBehavior<?> behavior = getBehavior();
        if (behavior != null) behavior.setState(state);
    }

    public void openPlayer() {
        setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Collapses the open player to the mini player; a hidden sheet (no book loaded yet) stays hidden. */
    public void closePlayer() {
        BottomSheetBehavior<?> behavior = getBehavior();
        if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void hidePlayer() {
        setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /** Shows the mini player when the sheet is hidden; an open player stays open. */
    public void showPlayer() {
        BottomSheetBehavior<?> behavior = getBehavior();
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
        // Icon and label change together so the button names the action a tap will take: pause
        // while playing, play otherwise.
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, playing ? R.drawable.player_pause : R.drawable.player_play, 0, 0);
        playButton.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    public void setMiniPlayerData(MiniPlayerData data) {
        title.setText(data.getTitle());
        author.setText(data.getAuthor());
        // The cover goes through setCoverImage, which an owner can also call on its own to change
        // only the image.
        setCoverImage(data.getThumbnailURL());
    }

    public void setCoverImage(String url) {
        CoilHelper.INSTANCE.load(cover, url);
    }
}
