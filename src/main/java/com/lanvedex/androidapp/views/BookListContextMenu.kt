/*
 * Builds a slide-in context menu for one book list, whose three action buttons change their label,
 * icon and action depending on whether the list belongs to the current profile. Construction
 * inflates the layout into this view and wires each button. Each tap forwards to
 * onContextMenuClickListener, or opens a delete confirmation or share sheet, and then calls
 * hideMenu. showMenu and hideMenu animate mainLayout and track the result in isShowingContextMenu,
 * and hideMenu reports completion through contextMenuHideAnimationStatus.
 */
package com.lanvedex.androidapp.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.helpers.ShareHelper
import com.lanvedex.base.interfaces.BookListContextMenuClickListener
import com.lanvedex.base.interfaces.ContextMenu
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.LinkData
import com.lanvedex.base.network.NetworkConstants
import com.lanvedex.base.views.BookListStaticCoverView
import com.lanvedex.base.views.FontTextView

class BookListContextMenu(context: Context, val bookList: BookList?, private val isLiked: Boolean?, private val followMode: FollowMode?) : LinearLayout(context), ContextMenu {

    val TAG = "BookListContextMenu"
    var mContext: Context = context
    lateinit var mainLayout: RelativeLayout
    lateinit var cancelButton: FontTextView
    lateinit var bookCover: BookListStaticCoverView
    lateinit var shareButton: LinearLayout
    /**
     * Guards hideMenu so only the first call animates; it is set there and nothing in this class
     * clears it, so later taps cannot replay the hide animation.
     */
    var aButtonIsPressed: Boolean = false
    /**
     * Optional callback told when the hide animation ends; if it is null the menu still hides, but
     * nobody is notified.
     */
    var contextMenuHideAnimationStatus: ContextViewConst.ContextMenuHideAnimationStatus? = null
    /**
     * Becomes true only once the show animation has finished and false once the hide animation has
     * finished, so it stays unchanged while either animation is still running.
     */
    var isShowingContextMenu: Boolean = false
    /**
     * Assigned by the caller after construction; taps made while it is null still hide the menu
     * but deliver no action.
     */
    var onContextMenuClickListener: BookListContextMenuClickListener? = null
    lateinit var firstTextField: FontTextView
    lateinit var secondTextField: FontTextView
    lateinit var thirdTextField: FontTextView

    init {
        init()
    }

    /**
     * Order matters: setTextFieldAndRes assigns the lateinit shareButton and text fields, so it
     * must run before shareButton(), or that call throws UninitializedPropertyAccessException.
     */
    private fun init() {

        // Requires ContextHolder.activity to be set, and the !! throws if it is null; the inflater
        // comes from that activity rather than from the constructor's context.
        val mInflater = LayoutInflater
                .from(ContextHolder.activity!!)
                .context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // here we setup the layout for the custom "dialog"
        val contextMenuLayout = mInflater.inflate(R.layout.context_menu_book_list, this)
        // Inflating with this as root attaches the layout to this LinearLayout, so every lookup
        // searches the menu's own view tree.
        mainLayout = contextMenuLayout!!.findViewById(R.id.layout_main)
        cancelButton = contextMenuLayout.findViewById(R.id.button_cancel)
        bookCover = contextMenuLayout.findViewById(R.id.book_list_cover_view)

        val bookListTitle = contextMenuLayout.findViewById<FontTextView>(R.id.text_book_list_title)
        bookListTitle.text = bookList?.booklistName

        //add covers
        bookList?.coverModelsArray?.let { this.bookCover.setBookList(it) }
        // here we set the single button views on/off
        setTextFieldAndRes(bookList?.profileIsMine ?: false, contextMenuLayout)
        // A null bookList counts as not owned, so all three buttons take the non-owner path.
        editMyList_FollowCreator(bookList?.profileIsMine ?: false, contextMenuLayout)
        deleteMyList_showCreator(bookList?.profileIsMine ?: false, contextMenuLayout)
        myProfile_LikeBookList(bookList?.profileIsMine ?: false, contextMenuLayout)
        shareButton()
        cancelled()

    }

    //button edit//follow
    private fun editMyList_FollowCreator(isOwnList: Boolean, v: View) {
        val editFollowBtn = v.findViewById<LinearLayout>(R.id.button_edit_follow)
        // Shown for own lists, or for other lists only when they carry a creator profile, since
        // following acts on that creator.
        editFollowBtn.visibility = if ((isOwnList || bookList?.profile != null)) View.VISIBLE else View.GONE

        editFollowBtn.setOnClickListener {
            if (isOwnList) {
                bookList?.let { this.onContextMenuClickListener?.onEdit(it) }
            } else {
                this.onContextMenuClickListener?.onFollowOrUnfollow()
            }
            hideMenu()
        }
    }

    private fun deleteMyList_showCreator(isOwnList: Boolean, v: View) {
        val deleteShowBtn = v.findViewById<LinearLayout>(R.id.button_delete_view_creator)
        deleteShowBtn.visibility = if ((isOwnList || bookList?.profile != null)) View.VISIBLE else View.GONE

        deleteShowBtn.setOnClickListener {
            if (isOwnList) {
                // Deleting an own list only opens a confirm/cancel dialog whose listener receives
                // this menu; the menu hides straight away whatever the user answers.
                ImprovedStyleDialog
                        .createMultipleChoiceDialog(
                                activity = ContextHolder.activity,
                                title = "",
                                message = context.getString(R.string.dialog_delete_confirmation),
                                buttons = arrayOf(context.getString(R.string.confirm), context.getString(R.string.cancel)),
                                listener = DeleteMyListConfirmation(this),
                                cancelOption = 0
                        )
            } else {
                bookList?.profile?.let { this.onContextMenuClickListener?.showCreator(it) }
            }
            hideMenu()
        }
    }

    /**
     * This button has no visibility rule. For other people's lists the current isLiked value is
     * passed to setFavorite, and nothing is sent when isLiked is null.
     */
    private fun myProfile_LikeBookList(isOwnList: Boolean, v: View) {
        val profileLikeBookBtn = v.findViewById<LinearLayout>(R.id.profile_like_book_button)

        profileLikeBookBtn.setOnClickListener {
            if (!isOwnList) {
                isLiked?.let { this.onContextMenuClickListener?.setFavorite(it) }
            } else {
                this.onContextMenuClickListener?.showMyProfile()
            }
            hideMenu()
        }
    }

    private fun shareButton() {
        shareButton.setOnClickListener {
            // Domain, booklist path and customBooklistId are joined directly, with no separators
            // added here.
            val shareUrl = "${NetworkConstants.CURRENT_ENVIRONMENT.baseDomain}${LinkData.BOOKLIST.path}${bookList?.customBooklistId}"
            ShareHelper.Builder().withActivity(ContextHolder.activity!!).withPayload(shareUrl).build().show()
            hideMenu()
        }
    }

    private fun setTextFieldAndRes(isOwnList: Boolean, v: View) {
        firstTextField = v.findViewById(R.id.text_filed_one)
        val editFollowIcon = v.findViewById<ImageView>(R.id.image_edit_follow)

        secondTextField = v.findViewById(R.id.text_filed_Two)
        val deleteIcon = v.findViewById<ImageView>(R.id.image_delete_view)

        val profileLikeIcon = v.findViewById<ImageView>(R.id.image_profile_like_book)
        thirdTextField = v.findViewById(R.id.text_field_three)

        shareButton = v.findViewById(R.id.button_share)

        // Own lists get edit, delete and profile labels and icons. For other lists only the first
        // label and icon, plus the third label when liked, are set; the rest keep what the layout
        // defines.
        if (isOwnList) {
            firstTextField.text = context.getString(R.string.edit)
            secondTextField.text = context.getString(R.string.delete_list)
            thirdTextField.text = context.getString(R.string.my_profile)

            editFollowIcon.setImageResource(R.drawable.edit_blue)
            deleteIcon.setImageResource(R.drawable.delete_blue)
            profileLikeIcon.setImageResource(R.drawable.profile_blue)

        } else {
            if (isLiked == true) {
                thirdTextField.text = context.getString(R.string.un_favorite_bookList)
            }

            if (followMode == FollowMode.FOLLOWING) {
                editFollowIcon.setImageResource(R.drawable.unfollow_blue)
                firstTextField.text = context.getString(R.string.unfollow_list_creator)
            } else {
                editFollowIcon.setImageResource(com.lanvedex.androidapp.R.drawable.follow_icon)
                firstTextField.text = context.getString(R.string.follow_list_creator)
            }
        }
    }

    fun cancelled() {
        cancelButton.setOnClickListener {
            hideMenu()
        }
    }

    /**
     * Makes mainLayout visible before the animation so its first frame is drawn;
     * isShowingContextMenu turns true only in onAnimationEnd.
     */
    override fun showMenu() {
        mainLayout.visibility = View.VISIBLE
        //get the "show" animation
        val showAnimation = AnimationUtils.loadAnimation(ContextHolder.activity, R.anim.library_context_menu_show_animation)
        showAnimation.interpolator = AccelerateDecelerateInterpolator()
        //start animation
        mainLayout.startAnimation(showAnimation)
        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mainLayout.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                isShowingContextMenu = true
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    override fun hideMenu() {
        // Once set, every later call returns here, so repeated taps or cancel during the hide
        // cannot restart the animation or call animationDone twice.
        if (aButtonIsPressed)
            return
        aButtonIsPressed = true

        //load the hide animation
        val animationHide = AnimationUtils.loadAnimation(ContextHolder.activity, R.anim.library_context_menu_hide_animation)
        animationHide.interpolator = AccelerateDecelerateInterpolator()
        //start animation
        mainLayout.startAnimation(animationHide)
        animationHide.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {}

            // The layout goes GONE only after the animation ends; hiding it earlier would cut the
            // slide-out off.
            override fun onAnimationEnd(animation: Animation) {
                mainLayout.visibility = View.GONE
                isShowingContextMenu = false
                contextMenuHideAnimationStatus?.animationDone()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }
}
