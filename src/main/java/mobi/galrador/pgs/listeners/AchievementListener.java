/*
 * Callback for a single achievement update. It keeps the Unity method names and achievement id
 * given at construction and, when the result arrives, sends either the bare id or the id followed
 * by the status name.
 */
package mobi.galrador.pgs.listeners;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

import mobi.galrador.pgs.GameHelper;
import mobi.galrador.pgs.Utils;
import mobi.galrador.tools.UnityPlayer;

/**
 * Tells Unity how an achievement update ended: the achievement id on success, the id and the
 * error on failure.
 */
public class AchievementListener extends ListenerBase implements ResultCallback<Achievements.UpdateAchievementResult> {
    public AchievementListener(String successMethod, String failedMethod, GameHelper helper, String id) {
        _successMethod = successMethod;
        _failedMethod = failedMethod;
        _mHelper = helper;
        _id = id;
    }

    @Override
    public void onResult(Achievements.UpdateAchievementResult result) {
        if (result.getStatus().isSuccess()) {
            UnityPlayer.unitySendMessage(_successMethod, _id);
        } else {
            // The id is prefixed even when empty, so an empty id gives ":
            // STATUS_ACHIEVEMENT_UNKNOWN".
            UnityPlayer.unitySendMessage(_failedMethod, _id + ": " + Utils.gamesStatusErrorCodeToString(result.getStatus().getStatusCode()));
        }
    }
}
