// Sign-in service stand-in for the games services: leaderboards keep the scores submitted to them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games {
    public static final Api<Void> API = new Api<Void>();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final class Leaderboards {
        public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

        /** The scores submitted, by leaderboard id, oldest first. */
        public static final Map<String, List<Long>> submitted = new HashMap<String, List<Long>>();

        /**
         * Only records the score in submitted under its id; the real service sends it to the
         * server.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!submitted.containsKey(leaderboardId))
                submitted.put(leaderboardId, new ArrayList<Long>());
            submitted.get(leaderboardId).add(score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    }
}
