/*
 * Shows a follow toggle button for a series, author or narrator, built from a context and a
 * location string that is sent with follow requests. The isSelected field holds the follow state.
 * updateStateFromDatabase sets it from the stored follow records without any API call, and tapped
 * flips it and sends the matching follow or unfollow call. Call updateStateFromDatabase first so
 * that the first tap toggles from the stored state, not from the default false. Both methods pick
 * their icon by followType: 0 for series, 1 for author, 2 for narrator.
 */
package com.lanvedex.androidapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.helpers.FollowApiCalls;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.model.FollowItem;
import com.lanvedex.base.views.FontTextView;

public class ContextViewButton extends LinearLayout {
    /**
     * Follow state of this button. It is not the View's own selected flag.
     */
    boolean isSelected = false;
    Context mContext;
    View mView;

    LinearLayout button;
    ImageView image;
    FontTextView text;
    private String location;

    public ContextViewButton(Context context, String location) {
        super(context);
        mContext = context;
        this.location = location;
        init();
    }

    void init() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.context_view_button, this);
        
        button = (LinearLayout) mView.findViewById(R.id.button);
        image = (ImageView) mView.findViewById(R.id.image);
        text = (FontTextView) mView.findViewById(R.id.text);
        
        // The left inset is one column-plus-margin plus two extra grid margins, the top and bottom
        // use general_padding, and the right inset is zero.
        button.setPadding(GridSystemHelper.getOneColumnOneMargin() + (GridSystemHelper.getOneMargin()*2), getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding), 0, getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_padding));
        
    }

    /**
     * Example: an author that is already followed, after updateStateFromDatabase(id, 1), has
     * isSelected true. tapped(id, 1) then sets it false, calls unFollowItem(id, 1), clears the
     * background and shows the grey author icon.
     */
    public void tapped(String itemId, int followType){
        if(isSelected){
        	isSelected = false;
        } else {
        	isSelected = true;
        }

        // Only a follow request carries the location. Unfollow is sent with just the id and the
        // type.
        if(isSelected){
            FollowApiCalls.followItem(itemId, followType, location);}
        else{
            FollowApiCalls.unFollowItem(itemId, followType);}

        
        if(isSelected) {
        	button.setBackgroundResource(R.color.NEWGrey2Trans);
        } else {
        	button.setBackgroundResource(R.drawable.empty_drawable);
        }
        
        // 0 = series, 1 = author, 2 = narrator
        switch (followType) {
		case 0:
			if(isSelected) {
				image.setImageResource(R.drawable.series_icon_active);
			} else {
				image.setImageResource(R.drawable.series_icon_grey);
			}
			break;
		case 1:
			if(isSelected) {
				image.setImageResource(R.drawable.aurhor_icon_active);
			} else {
				image.setImageResource(R.drawable.author_icon_grey);
			}
			break;
		case 2:
			if(isSelected) {
				image.setImageResource(R.drawable.narrator_icon_active);
			} else {
				image.setImageResource(R.drawable.narrator_icon_grey);
			}
			break;
		// For any other followType, the API call and background change still happen but the icon
		// is left unchanged.
		default:
			break;
		}
    }

    public void setText(String value){
    	text.setText(value);
    }

    public void setImage(int resource){
        image.setImageResource(resource);
    }

    //setup which icon should be active
    public void updateStateFromDatabase(String itemId, int followType){
        boolean isFollowItem = false;
        switch (followType) {
        case 0:
			isFollowItem = FollowItem.isSeriesItemFollowed(itemId);
			if(isFollowItem) {
	            isSelected = true;
				image.setImageResource(R.drawable.series_icon_active);
			} else {
				isSelected = false;
				image.setImageResource(R.drawable.series_icon_grey);
			}
			break;
		case 1:
			isFollowItem = FollowItem.isAuthorItemFollowed(itemId);
			if(isFollowItem) {
                isSelected = true;
				image.setImageResource(R.drawable.aurhor_icon_active);
			} else {
				isSelected = false;
				image.setImageResource(R.drawable.author_icon_grey);
			}
			break;
		case 2:
			isFollowItem = FollowItem.isNarratorItemFollowed(itemId);
			if(isFollowItem) {
                isSelected = true;
				image.setImageResource(R.drawable.narrator_icon_active);
			} else {
				isSelected = false;
				image.setImageResource(R.drawable.narrator_icon_grey);
			}
			break;
		// For an unknown type, isSelected and the icon keep their previous values.
		default:			
			break;
		}
    }

    public LinearLayout getButton() {
        return this.button;
    }

    /**
     * Overrides View.isSelected() so callers get the follow state. Calling setSelected() on this
     * view does not change what this returns.
     */
    @Override
    public boolean isSelected(){
        return this.isSelected;
    }


}
