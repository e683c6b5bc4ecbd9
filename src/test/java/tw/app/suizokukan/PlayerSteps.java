package tw.app.suizokukan;

import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.Sound;

import host.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Steps shared by the help, farm, tab, notification, saving, review, sound, ad and back tests. */
public abstract class PlayerSteps extends GameTest {
    /** Runs the game until the condition holds, at most ms; tells whether it held. */
    protected boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            device.run(100);
        }
        return true;
    }

    /** All texts drawn now, joined with newlines. */
    protected String shown() {
        return String.join("\n", texts());
    }

    /** The sounds playing now: raw resource name to its MediaPlayer. */
    protected Map<String, MediaPlayer> playing() {
        Map<String, MediaPlayer> r = new TreeMap<>();
        SparseArray<?> clips = (SparseArray<?>) Device.field(Sound.instance(), "_sound");
        for (int i = 0; i < clips.size(); i++) {
            MediaPlayer p = (MediaPlayer) Device.field(clips.valueAt(i), "_player");
            if (p != null && p.isPlaying()) {
                r.put(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(clips.keyAt(i)), p);
            }
        }
        return r;
    }

    /** The views of this class in the activity's window. */
    protected <T extends View> List<T> views(Class<T> type) {
        List<T> r = new ArrayList<>();
        collect(device.activity().getWindow().getDecorView(), type, r);
        return r;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
