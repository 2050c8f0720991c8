/*
 * Shows a titled two-column grid of customers, an empty state, an optional fading "View All"
 * button and a rotating loading spinner. Both constructors inflate the layout, bind the child
 * views, push the three label texts through updateUI, and then build the adapter and the spinner
 * animation. Callers start or stop the spinner with setLoading and pass data to updateList.
 * updateList hides the loading layout, picks either the grid or the empty state, and stops any
 * running spin. Click listeners are forwarded to the button or the adapter as soon as they are
 * set, so both must already exist; the constructors ensure this.
 */
package com.lanvedex.base.views

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.lanvedex.androidapp.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.adapters.CustomerModelAdapter
import com.lanvedex.base.adapters.FollowingUserAdapter
import com.lanvedex.base.model.UserModel

class CustomersListView : LinearLayout {

    /**
     * Minimum list size at which the "View All" button is offered; see updateList.
     */
    private val FULL_ITEM_COUNT = 6
    private lateinit var container: LinearLayout
    private lateinit var titleView: FontTextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyImage: ImageView
    private lateinit var errorText: FontTextView

    // "View All" Button
    private lateinit var viewAllButton: LinearLayout
    private lateinit var viewAllButtonTitleView: FontTextView

    private lateinit var customerModelAdapter: CustomerModelAdapter

    // Loading View
    private lateinit var loadingLayout: LinearLayout
    private lateinit var loadingSpinner: ImageView
    private lateinit var spinnerRotationSet: AnimatorSet

    /**
     * Default values are stored without running the setters, so the constructors apply them
     * themselves; later assignments rewrite the shown text at once through updateUI.
     */
    var listTitle: String = "Customers"
        set(value) {
            field = value
            updateUI(listTitle, viewAllTitle, errorTitle)
        }
    var errorTitle: String = "No data."
        set(value) {
            field = value
            updateUI(listTitle, viewAllTitle, errorTitle)
        }
    var viewAllTitle: String = "View All"
        set(value) {
            field = value
            updateUI(listTitle, viewAllTitle, errorTitle)
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.listview_customers, this, true)
        container = findViewById(R.id.container)
        titleView = findViewById(R.id.text_title)
        recyclerView = findViewById(R.id.rv_customers)
        emptyImage = findViewById(R.id.empty_image)
        viewAllButton = findViewById(R.id.button_view_all)
        viewAllButtonTitleView = findViewById(R.id.button_view_all_text)
        loadingLayout = findViewById(R.id.layout_loading_activity_search)
        loadingSpinner = findViewById(R.id.image_rotational_spinner)
        errorText = findViewById(R.id.text_error)

        // Must follow the findViewById calls, since updateUI writes to the lateinit text views; it
        // shows the default titles because their initial values bypassed the setters.
        this.updateUI(listTitle, viewAllTitle, errorTitle)

        setupRecyclerView()
        setupLoadingSpinner()
    }

    /**
     * Same setup as the first constructor, for callers that also pass a default style resource.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.listview_customers, this, true)
        container = findViewById(R.id.container)
        titleView = findViewById(R.id.text_title)
        recyclerView = findViewById(R.id.rv_customers)
        emptyImage = findViewById(R.id.empty_image)
        viewAllButton = findViewById(R.id.button_view_all)
        viewAllButtonTitleView = findViewById(R.id.button_view_all_text)
        loadingLayout = findViewById(R.id.layout_loading_activity_search)
        loadingSpinner = findViewById(R.id.image_rotational_spinner)
        errorText = findViewById(R.id.text_error)

        this.updateUI(listTitle, viewAllTitle, errorTitle)

        setupRecyclerView()
        setupLoadingSpinner()
    }

    private fun updateUI(title: String, viewAllTitle: String, errorTitle: String){
        this.titleView.text = title
        this.viewAllButtonTitleView.text = viewAllTitle
        this.errorText.text = errorTitle
    }

    private fun setupRecyclerView() {
        customerModelAdapter = CustomerModelAdapter()

        val padding = resources.getDimensionPixelSize(R.dimen.general_padding)
        recyclerView.addItemDecoration(RVBooklistItemDecoration(padding))
        // The recycler gets half the general padding on each side, e.g. 16 px gives 8 px left and
        // right, while the item decoration is given the full value.
        recyclerView.setPadding(padding / 2, 0, padding / 2, 0)

        // Two columns; the manager is built with the context from ContextHolder.getActivity()
        // rather than this view's own context.
        val mLayoutManager = GridLayoutManager(ContextHolder.getActivity(), 2)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = this.customerModelAdapter
    }

    private fun setupLoadingSpinner() {
        loadingSpinner.setImageResource(R.drawable.rotational_spinner_orange)
        // The inflated animator set is retargeted to the spinner image so that setLoading can
        // start and end it.
        spinnerRotationSet = AnimatorInflater.loadAnimator(context, R.animator.spinner_rotational) as AnimatorSet
        spinnerRotationSet.setTarget(loadingSpinner)
    }

    /**
     * Only starts or stops the rotation; the loading layout's visibility is changed by updateList,
     * not here.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingIndicator()
        } else {
            hideLoadingIndicator()
        }
    }

    private fun showLoadingIndicator() {
        // Starting inside post defers the animation until the spinner's message queue runs it,
        // rather than during the current call.
        loadingSpinner.post {
            spinnerRotationSet.start()
        }
    }

    private fun hideLoadingIndicator() {
        // end() moves the animators straight to their final values instead of leaving the spinner
        // mid-turn.
        spinnerRotationSet.end()
    }

    private fun showViewAllButton() {
        viewAllButton.visibility = View.VISIBLE
        // Resetting alpha to 0 first makes every call fade in from fully transparent to opaque.
        viewAllButton.alpha = 0f
        viewAllButton.animate().alpha(1f)
    }

    /**
     * A null value is passed straight to setOnClickListener, which clears the button's click
     * handler.
     */
    var viewAllButtonListener: View.OnClickListener? = null
        set(value) {
            field = value
            viewAllButton.setOnClickListener(field)
        }

    /**
     * Forwarded to the adapter created in setupRecyclerView each time it is assigned, null
     * included.
     */
    var onCustomerClickListener: FollowingUserAdapter.OnCustomerClickListener? = null
        set(value) {
            field = value
            customerModelAdapter.setOnCustomerClickListener(field)
        }

    /**
     * Replaces the whole adapter list and redraws it, then shows either the grid or the empty
     * state; isRecommendation only decides whether "View All" may appear.
     */
    fun updateList(list: List<UserModel>, isRecommendation: Boolean) {
        customerModelAdapter.setCustomerList(list)
        customerModelAdapter.notifyDataSetChanged()
        loadingLayout.visibility = View.GONE
        if (!list.isEmpty()) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.animate().alpha(1f)
            errorText.visibility = View.GONE
            emptyImage.visibility = View.GONE
            // E.g. six non-recommended customers show the button and five hide it; a
            // recommendation list hides it whatever its size.
            if (!isRecommendation && list.size >= FULL_ITEM_COUNT) {
                showViewAllButton()
            } else {
                viewAllButton.visibility = View.GONE
            }
        } else {
            // When a parent layout has been registered, the switch to the empty state is animated
            // as a 240 ms transition over that layout; with none set, the change happens at once.
            mainLayout?.let {
                try {
                    val transition = AutoTransition()
                    transition.interpolator = AccelerateDecelerateInterpolator()
                    transition.duration = 240
                    TransitionManager.beginDelayedTransition(it, transition)
                } catch (e: Exception) {

                }
            }
            // Dropping the minimum height and the error padding lets the container shrink to fit
            // the empty image and message.
            container.minimumHeight = 0
            errorText.setPadding(0, 0, 0, 0)
            recyclerView.visibility = View.GONE
            errorText.visibility = View.VISIBLE
            emptyImage.visibility = View.VISIBLE
            viewAllButton.visibility = View.GONE
        }
        // If still loading, stop it
        if (spinnerRotationSet.isStarted) {
            spinnerRotationSet.end()
        }
    }

    /**
     * Null until setLayoutToTransitionOnSizeChange is called.
     */
    private var mainLayout: ViewGroup? = null
    fun setLayoutToTransitionOnSizeChange(viewGroup: ViewGroup){
        mainLayout = viewGroup
    }
}
