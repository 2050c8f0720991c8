/*
 * Told of a report tap on a review, with the review and user ids.
 */
package com.lanvedex.base.interfaces;

public interface MyReviewPanelListener {
    void onReportClicked(String reviewId, String userId);
}
