/*
 * Drives the game's activity end to end under Robolectric. run first sets up the host side:
 * permissions, an HTTP proxy pointing at the mediation server, two store products and the billing
 * service binding. It then launches the activity and reads calls.txt line by line. Each line is
 * split into words, and the first word picks a case in run(String, List): an Android broadcast, a
 * result for the last screen started, a tap, a game-server event, or a reflective call. After the
 * launch and after each line, settle pumps the main looper and print echoes new Unity-tagged log
 * messages, using printed as the shared cursor into that log.
 */
package mobi.galrador.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import example.studio.mediation.MediationServer;

import mobi.galrador.ActivityTestBase;
import mobi.galrador.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: Robolectric launches the game's activity as Android would; this plays the host's
 * part (the mediation server and the store stand-ins), then runs the lines of calls.txt as Unity,
 * Android and the user would, printing each message sent to GalradorManager.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Built once in run() and used by every later line; the "activity" target, broadcasts, taps
     * and answers all go through it.
     */
    private UnityPlayerNativeActivity activity;
    /**
     * Count of Unity-tagged log entries already echoed; print advances it, so each message is
     * printed exactly once across all settle calls.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        // the host's part: the app is installed, the mediation server is up, the store is there
        ActivityTestBase.grantManifestPermissions();
        // Sends plain HTTP through a local proxy whose port is the value MediationServer.start()
        // returns.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(MediationServer.start()));
        // One product of each item type, "inapp" and "subs", which are the two types the billing
        // code queries.
        StoreBillingService.addProduct("gem", "inapp", "$0.99", "Gem");
        StoreBillingService.addProduct("vip", "subs", "$4.99", "VIP");
        // Makes a bindService call for this component name connect to the given
        // StoreBillingService object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), new StoreBillingService());

        // setup() moves the activity through create, start and resume before any line runs.
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // Lets work queued during startup run and prints what it sent to Unity, so the first line
        // starts from a quiet activity.
        settle();
        // calls.txt is read from the classpath root as UTF-8.
        BufferedReader lines = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/calls.txt"), StandardCharsets.UTF_8));
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            // A word is either a double-quoted span with the quotes stripped (group 1, possibly
            // empty) or a run of non-space characters (group 2); e.g. gift bob "a b" gives [gift,
            // bob, a b].
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
            // The first word chooses the action and the rest are its arguments; a one-word line
            // passes an empty list.
            run(words.get(0), words.subList(1, words.size()));
            // Each line's effects are drained and printed before the next line is read, so output
            // stays in line order.
            settle();
        }
    }

    /**
     * Acts out one line. The named cases stand for Android, the user or the game servers; any
     * other first word is read as a public method call made by reflection.
     */
    private void run(String what, List<String> args) throws Exception {
        switch (what) {
            case "broadcast": // an intent Android delivers: action, then key=value extras
                activity.sendBroadcast(withExtras(new Intent(args.get(0)), args.subList(1, args.size())));
                return;
            case "answer": // the user answers the screen started last: result code, then key=value extras
                ShadowActivity shadow = shadowOf(activity);
                // Answers the most recent startActivityForResult with the given result code and
                // extras; e.g. answer -1 quest=q1 returns RESULT_OK carrying an accepted quest q1.
                shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Integer.parseInt(args.get(0)), withExtras(new Intent(), args.subList(1, args.size())));
                return;
            case "tap": // the user taps what was shown last (an ad)
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The last child of the content view is taken as the thing shown last.
                content.getChildAt(content.getChildCount() - 1).performClick();
                return;
            case "quest": // the game server: the player completed a quest
                Quests.complete(quest(args.get(0), Quest.STATE_COMPLETED));
                return;
            case "gift": // another player sends a gift: from, payload
                // The sender's name is used for both Player constructor arguments, and the payload
                // is sent as its UTF-8 bytes.
                Requests.receive(new Player(args.get(0), args.get(0)), GameRequest.TYPE_GIFT, args.get(1).getBytes(StandardCharsets.UTF_8));
                return;
            default: // a Unity-side call: "activity" or a class, the method, its arguments
                // The word activity targets the launched instance; any other word is loaded as a
                // class name, and its method is invoked with a null target, as a static call.
                Object target = what.equals("activity") ? activity : null;
                Class<?> type = target != null ? target.getClass() : Class.forName(what);
                // The first public method with that name and one parameter per remaining argument
                // is called; overloads with the same count are not told apart, so the one chosen
                // follows getMethods order.
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(args.get(0)) && method.getParameterCount() == args.size() - 1) {
                        Object result = method.invoke(target, convert(method.getParameterTypes(), args.subList(1, args.size())));
                        // Non-void results are printed after "= "; void calls print nothing here.
                        if (method.getReturnType() != void.class) System.out.println("= " + result);
                        return;
                    }
                }
                // When no name and count match, the exception ends the whole run.
                throw new NoSuchMethodException(what + "." + args.get(0));
        }
    }

    /**
     * Turns key=value words into extras. Splitting at the first = only keeps later = signs in the
     * value, e.g. url=a=b gives key url and value a=b. Three keys are special: quest becomes an
     * accepted Quest, snapshot becomes metadata under that name, and new sets the new-snapshot
     * flag and needs no value.
     */
    private static Intent withExtras(Intent intent, List<String> extras) {
        for (String extra : extras) {
            String[] pair = extra.split("=", 2);
            if (pair[0].equals("quest")) intent.putExtra(Quests.EXTRA_QUEST, quest(pair[1], Quest.STATE_ACCEPTED));
            else if (pair[0].equals("snapshot")) intent.putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata(pair[1], "", System.currentTimeMillis()));
            else if (pair[0].equals("new")) intent.putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true);
            else intent.putExtra(pair[0], pair[1]);
        }
        return intent;
    }

    /**
     * Builds a quest titled "Quest " plus the id, with one milestone whose id is the quest id
     * followed by -1.
     */
    private static Quest quest(String id, int state) {
        return new Quest(id, "Quest " + id, "", state, new Milestone(id + "-1", 1, 1, "reward".getBytes(StandardCharsets.UTF_8)));
    }

    private static Object[] convert(Class<?>[] types, List<String> args) throws Exception {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String arg = args.get(i);
            Class<?> t = types[i];
            values[i] = t == int.class ? Integer.parseInt(arg)
                : t == long.class ? Long.parseLong(arg)
                : t == double.class ? Double.parseDouble(arg)
                : t == boolean.class ? Boolean.parseBoolean(arg)
                : t == String[].class ? arg.split(",")
                : t == byte[].class ? (arg.startsWith("@") ? Files.readAllBytes(Paths.get(arg.substring(1))) : arg.getBytes(StandardCharsets.UTF_8))
                : arg;
        }
        return values;
    }

    /** Runs the main looper until nothing new has been sent to Unity for half a second. */
    private void settle() throws InterruptedException {
        // quiet counts idle rounds in a row, and any new message resets it to 0, so settle returns
        // only after 10 rounds of about 50 ms with nothing new, roughly half a second.
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives work on other threads, such as HTTP or billing calls, time to post
            // back to the main looper before the next idle.
            Thread.sleep(50);
            quiet = print() ? 0 : quiet + 1;
        }
    }

    /**
     * Prints the Unity log entries not yet echoed, indented, and returns whether there were any.
     */
    private boolean print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        boolean any = printed < logs.size();
        for (; printed < logs.size(); printed++) System.out.println("  " + logs.get(printed).msg);
        return any;
    }
}
