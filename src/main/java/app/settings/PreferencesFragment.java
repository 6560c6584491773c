/*
 * Shows a PreferenceManager-driven preference hierarchy in a ListFragment's list. onCreate builds
 * the manager, and inflatePreferences or setPreferenceScreen attach a screen. Binding that screen
 * to the ListView waits for onActivityCreated, or is queued as handler message 1 once the activity
 * exists. Start, stop, result and destroy events are forwarded to the manager through
 * PreferenceManagerHelper. Hierarchy state is saved and restored under one bundle key, and
 * preference clicks go to the host activity when it implements StartScreenListener.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

public class PreferencesFragment extends ListFragment implements PreferenceManager.OnPreferenceTreeClickListener {

    /**
     * Null until onCreate runs; checkCreated and findPreference depend on that.
     */
    private PreferenceManager preferenceManager;
    /**
     * Set when a new non-null screen is assigned; onActivityCreated binds directly when it finds
     * this set.
     */
    private boolean screenPending;
    /**
     * Stays false until onActivityCreated; it decides whether setPreferenceScreen queues a bind
     * now or leaves it to onActivityCreated.
     */
    private boolean activityCreated;
    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * fragment; message what 1 means bind the current screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bindScreen();
            }
        }
    };
    /**
     * Checks the list view for null before marking it as an available focusable view.
     */
    private final Runnable focusRunnable = new Runnable() {
        public void run() {
            if (getListView() != null) {
                getListView().focusableViewAvailable(getListView());
            }
        }
    };

    /**
     * The list is marked shown even when there is no screen to bind.
     */
    private void bindScreen() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.bind(getListView());
        }
        setListShown(true);
    }

    // Posts a single bind message unless one is already queued
    private void scheduleBind() {
        // Several setPreferenceScreen calls before the message runs still produce a single bind,
        // which then uses whatever screen is current.
        if(!handler.hasMessages(1)) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    public void onDestroyView() {
        // Drops queued focus and bind work so that neither runs against a list view that is being
        // torn down.
        this.handler.removeCallbacks(this.focusRunnable);
        this.handler.removeMessages(1);
        super.onDestroyView();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            Bundle container = new Bundle();
            screen.saveHierarchyState(container);
            // Saved under the same key onActivityCreated reads back; change both together.
            outState.putBundle("android:preferences", container);
        }

    }

    private void checkCreated() {
        // preferenceManager is created in onCreate, so any call that reaches this before onCreate
        // throws.
        if(preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
    }

    public void onStart() {
        super.onStart();
        // The click listener is registered here and cleared in onStop, so clicks reach this
        // fragment only between the two.
        PreferenceManagerHelper.setOnPreferenceTreeClickListener(this.preferenceManager, this);
    }

    public void onStop() {
        super.onStop();
        // The stop is dispatched while this fragment is still the registered click listener; the
        // listener is cleared afterwards.
        PreferenceManagerHelper.dispatchActivityStop(this.preferenceManager);
        PreferenceManagerHelper.setOnPreferenceTreeClickListener(this.preferenceManager, null);
    }

    public void inflatePreferences(int preferencesResId) {
        this.checkCreated();
        // Throws before onCreate. The current screen is handed to the helper together with the
        // resource id, and the returned screen goes through the usual bind path.
        this.setPreferenceScreen(PreferenceManagerHelper.inflateFromResource(this.preferenceManager, getActivity(), preferencesResId, this.getPreferenceScreen()));
    }

    protected int dpToPx(int dp) {
        // Example: with density 2.0, 8 dp gives 16 px; with density 1.5 it gives 12 px, rounded to
        // the nearest pixel.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * Returns null before onCreate has created the manager.
     */
    public Preference findPreference(CharSequence key) {
        return this.preferenceManager == null?null:this.preferenceManager.findPreference(key);
    }

    public PreferenceManager getPreferenceManager() {
        return this.preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return PreferenceManagerHelper.getPreferenceScreen(this.preferenceManager);
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // Only a changed, non-null screen is bound. Before onActivityCreated has run, screenPending
        // leaves the bind to onActivityCreated; afterwards it is queued on the handler.
        if(PreferenceManagerHelper.setPreferences(this.preferenceManager, preferenceScreen) && preferenceScreen != null) {
            this.screenPending = true;
            if(this.activityCreated) {
                scheduleBind();
            }
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returns false unless getActivity() implements StartScreenListener; otherwise that listener
        // decides.
        return getActivity() instanceof PreferencesFragment.StartScreenListener && ((PreferencesFragment.StartScreenListener)getActivity()).onStartScreen(this, preference);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A screen assigned before this point is bound here directly instead of through the
        // handler; once the flag below is set, later screens are queued.
        if(this.screenPending) {
           bindScreen();
        }

        this.activityCreated = true;
        if(savedInstanceState != null) {
            // Reads the bundle written by onSaveInstanceState; if the bundle or the screen is
            // missing, restore is skipped.
            Bundle container = savedInstanceState.getBundle("android:preferences");
            if(container != null) {
                PreferenceScreen screen = this.getPreferenceScreen();
                if(screen != null) {
                    screen.restoreHierarchyState(container);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceManagerHelper.dispatchActivityResult(this.preferenceManager, requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate, which is why other methods guard against a null
        // manager.
        this.preferenceManager = PreferenceManagerHelper.newPreferenceManager(this.getActivity(), 100);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = view.findViewById(android.R.id.list);
        if(listView != null) {
            // 8 dp of side padding. Turning clipping off lets rows scroll through the padding, and
            // the outside-overlay style draws the scrollbar inside that padding.
            int paddingValue = this.dpToPx(8);
            listView.setPadding(paddingValue, 0, paddingValue, 0);
            listView.setClipToPadding(false);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }

        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        PreferenceManagerHelper.dispatchActivityDestroy(this.preferenceManager);
    }

    /**
     * The host activity implements this to handle preference clicks; its return value becomes the
     * result of onPreferenceTreeClick.
     */
    public interface StartScreenListener {
        boolean onStartScreen(PreferencesFragment fragment, Preference preference);
    }
}
