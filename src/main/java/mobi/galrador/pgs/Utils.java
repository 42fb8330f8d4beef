/*
 * Turns Play Games objects (players, quests with their current milestone, game requests, snapshots
 * and snapshot metadata) into maps or JSON objects with fixed keys, and turns status codes into
 * readable names for messages sent to Unity. Both snapshot methods go through one metadata helper,
 * so a loaded snapshot and a bare metadata object carry the same keys, the first adding only
 * "data". A quest embeds its current milestone as a nested object, and that milestone repeats the
 * quest's id.
 */
package mobi.galrador.pgs;

import android.util.Base64;

import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON that Unity receives from Play Games objects.
 */
public class Utils {
    /**
     * Serialises the map in one step; since it is a HashMap underneath, key order in the text is
     * not fixed.
     */
    public static String jsonize(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Returns a mutable HashMap rather than JSON, so a caller can add keys before passing it to
     * jsonize.
     */
    public static Map<String, Object> playerToMap(Player player) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("playerId", player.getPlayerId());
        map.put("name", player.getDisplayName());
        return map;
    }

    public static JSONObject jsonObjectFromQuest(Quest quest) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("questId", quest.getQuestId());
        map.put("name", quest.getName());
        map.put("description", quest.getDescription());
        map.put("state", quest.getState());
        // The nested milestone gets the same questId as the outer object, so it can be read apart
        // from the quest.
        map.put("currentMilestone", jsonObjectFromQuestMilestone(quest.getCurrentMilestone(), quest));
        return new JSONObject(map);
    }

    public static JSONObject jsonObjectFromQuestMilestone(Milestone milestone, Quest quest) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("questId", quest.getQuestId());
        map.put("milestoneId", milestone.getMilestoneId());
        map.put("state", milestone.getState());
        map.put("currentProgress", milestone.getCurrentProgress());
        map.put("targetProgress", milestone.getTargetProgress());
        // The reward bytes become text through the platform's default charset; a milestone built
        // with the bytes of "gold" gives "rewardData":"gold", and an empty array gives "".
        map.put("rewardData", new String(milestone.getCompletionRewardData()));
        return new JSONObject(map);
    }

    /** {"requests": [...]}, in the order given. */
    public static JSONObject jsonObjectFromGameRequests(List<GameRequest> requests) {
        // An empty list still yields {"requests":[]}. Payload bytes become text as rewardData does
        // above.
        JSONArray array = new JSONArray();
        for (GameRequest request : requests) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("requestId", request.getRequestId());
            map.put("type", request.getType());
            map.put("senderId", request.getSender().getPlayerId());
            map.put("senderName", request.getSender().getDisplayName());
            map.put("payload", new String(request.getData()));
            array.put(new JSONObject(map));
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("requests", array);
        return new JSONObject(map);
    }

    /** The metadata's fields plus "data", the contents in Base64. */
    public static JSONObject jsonObjectFromSnapshot(Snapshot snapshot) {
        // readFully takes the whole contents, and NO_WRAP keeps the Base64 on one line; zero bytes
        // encode to "", so an empty snapshot gives "data":"".
        Map<String, Object> map = snapshotMetadataToMap(snapshot.getMetadata());
        map.put("data", Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.NO_WRAP));
        return new JSONObject(map);
    }

    public static JSONObject jsonObjectFromSnapshotMetadata(SnapshotMetadata metadata) {
        return new JSONObject(snapshotMetadataToMap(metadata));
    }

    /**
     * Returns a new mutable map each time, which lets jsonObjectFromSnapshot add "data" without
     * touching anything shared.
     */
    private static Map<String, Object> snapshotMetadataToMap(SnapshotMetadata metadata) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uniqueName", metadata.getUniqueName());
        map.put("description", metadata.getDescription());
        map.put("lastModifiedTimestamp", metadata.getLastModifiedTimestamp());
        return map;
    }

    /**
     * Only four codes get a name; any other code n comes back as "status n".
     */
    public static String gamesStatusErrorCodeToString(int statusCode) {
        switch (statusCode) {
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                return "STATUS_INTERNAL_ERROR";
            case GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN:
                return "STATUS_ACHIEVEMENT_UNKNOWN";
            case GamesStatusCodes.STATUS_MILESTONE_CLAIMED_PREVIOUSLY:
                return "STATUS_MILESTONE_CLAIMED_PREVIOUSLY";
            case GamesStatusCodes.STATUS_MILESTONE_CLAIM_FAILED:
                return "STATUS_MILESTONE_CLAIM_FAILED";
            default:
                return "status " + statusCode;
        }
    }
}
