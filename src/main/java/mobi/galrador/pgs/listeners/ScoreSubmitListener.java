/*
 * Callback for a single score submission. It keeps the Unity method names and leaderboard id given
 * at construction and, when the result arrives, sends either a small JSON object or the id
 * followed by the status name.
 */
package mobi.galrador.pgs.listeners;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Map;

import mobi.galrador.pgs.GameHelper;
import mobi.galrador.pgs.Utils;
import mobi.galrador.tools.UnityPlayer;

/**
 * Tells Unity how a score submission ended: on success {"leaderboardId", "score"} with the
 * all-time score the server reports, on failure the id and the error.
 */
public class ScoreSubmitListener extends ListenerBase implements ResultCallback<Leaderboards.SubmitScoreResult> {
    public ScoreSubmitListener(String successMethod, String failedMethod, GameHelper helper, String leaderboardId) {
        _successMethod = successMethod;
        _failedMethod = failedMethod;
        _mHelper = helper;
        _id = leaderboardId;
    }

    @Override
    public void onResult(Leaderboards.SubmitScoreResult result) {
        if (result.getStatus().isSuccess()) {
            // Only the all-time variant is read, and its formatted text rather than the raw number
            // is what gets sent, so a submitted 1200 reaches Unity as the string "1200"; the value
            // also stays in _reportedScoreString.
            _reportedScoreString = result.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).formattedScore;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("leaderboardId", _id);
            map.put("score", _reportedScoreString);
            // Gives e.g. {"leaderboardId":"lb1","score":"1200"}, though the key order is not
            // fixed.
            UnityPlayer.unitySendMessage(_successMethod, Utils.jsonize(map));
        } else {
            UnityPlayer.unitySendMessage(_failedMethod, _id + ": " + Utils.gamesStatusErrorCodeToString(result.getStatus().getStatusCode()));
        }
    }
}
