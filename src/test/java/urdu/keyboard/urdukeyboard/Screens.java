package urdu.keyboard.urdukeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import urdu.keyboard.urdukeyboard.activities.MainActivity;

/**
 * Opens the screens as the user reaches them from the main screen, and reads their lists.
 */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T openFromMain(int buttonId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        T opened = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** Lays the list out tall enough for all its rows and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String label(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.applyTextView)).getText().toString();
    }
}
