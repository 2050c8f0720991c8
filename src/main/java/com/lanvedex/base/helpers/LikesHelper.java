package com.lanvedex.base.helpers;

import java.util.HashMap;

/**
 * Review likes tapped in this run of the app, by review id, so every panel showing a review
 * agrees with the last tap until the server's counts catch up.
 */
public class LikesHelper {
    private static final HashMap<String, int[]> votes = new HashMap<>();

    /** 1 liked, 0 not liked, -1 when no tap is cached for the review. */
    public static int getLocalHasVoted(String reviewId) {
        int[] vote = votes.get(reviewId);
        return vote == null ? -1 : vote[0];
    }

    public static int getLocalNumVotes(String reviewId) {
        int[] vote = votes.get(reviewId);
        return vote == null ? 0 : vote[1];
    }

    public static void setLocalVoteCounts(String reviewId, int hasVoted, int numVotes) {
        votes.put(reviewId, new int[]{hasVoted, numVotes});
    }
}
