/*
 * Shows the keyboard fonts in a RecyclerView and stores the chosen one. onCreateView fills the
 * shared static name list and installs a FontAdapter with a vertical LinearLayoutManager. Each
 * bind starts a FontLoader for the row's preview and marks the row whose index equals the stored
 * "keyboard_font" value. Tapping a row's title writes that index through FontsActivity's
 * preferences editor and rebinds all rows, so the applied marker moves to that row. refresh
 * rebuilds the adapter from the same static list.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import urdu.keyboard.urdukeyboard.R;

public final class FontsTabFragment extends Fragment implements PageRefreshable {

    public static final Companion Companion = new Companion();

    /**
     * Static, so every instance shares one list. onCreateView clears and refills it, so after any
     * view creation it holds 11 names, and before the first it is empty.
     */
    private static ArrayList<String> fontNames = new ArrayList<>();

    /**
     * Insertion-ordered map that onDestroyView empties through clearCache.
     */
    public Map<Integer, View> viewCache;
    private View rootView;

    /**
     * Overwritten from "keyboard_font" on every bind, so -1 lasts only until the first bind.
     */
    private int selectedPosition = -1;

    /**
     * Gathers strings from the "rewarded_font_position" set as rows are bound.
     */
    private final ArrayList<String> rewardedFonts;

    public FontsTabFragment() {
        this.viewCache = new LinkedHashMap<>();
        this.rewardedFonts = new ArrayList<>();
    }

    private final void setupRecycler() {
    }

    private final void setupListeners() {
    }

    private final void applyFont(final int position) {
        // commit writes synchronously, so the new value is already stored when the rebinds below
        // read it back in onBindViewHolder.
        FontsActivity.prefsEditor.putInt("keyboard_font", position);
        FontsActivity.prefsEditor.commit();

        if (rootView != null) {
            final RecyclerView recyclerView = rootView.findViewById(R.id.fontsRecycler);
            if (recyclerView != null) {
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    // Rebinds every row, so the previously applied row shows its title again and
                    // the new one shows the apply button. Each rebind also starts a new
                    // FontLoader.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public void clearCache() {
        this.viewCache.clear();
    }

    @Override
    public void refresh() {
        // Does nothing before onCreateView has set rootView or while the static list is empty.
        // Otherwise a new adapter replaces the old one and every visible row rebinds.
        if (this.rootView != null) {
            final RecyclerView recyclerView = this.rootView.findViewById(R.id.fontsRecycler);
            if (recyclerView != null) {
                if (FontsTabFragment.fontNames.size() > 0) {
                    recyclerView.setAdapter(new FontAdapter(FontsTabFragment.fontNames));
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.tab_fonts, group, false);
        this.setupListeners();
        this.setupRecycler();

        // The clear is needed because the list is static; without it, each recreated view would
        // append eleven more names and the item count would keep growing.
        fontNames.clear();
        FontsTabFragment.fontNames.add("font1");
        FontsTabFragment.fontNames.add("font2");
        FontsTabFragment.fontNames.add("font3");
        FontsTabFragment.fontNames.add("font4");
        FontsTabFragment.fontNames.add("font5");
        FontsTabFragment.fontNames.add("font6");
        FontsTabFragment.fontNames.add("font7");
        FontsTabFragment.fontNames.add("font8");
        FontsTabFragment.fontNames.add("font9");
        FontsTabFragment.fontNames.add("font10");
        FontsTabFragment.fontNames.add("font11");

        if (rootView != null) {
            RecyclerView recyclerView = rootView.findViewById(R.id.fontsRecycler);
            if (recyclerView != null) {
                // Tells RecyclerView that its own size does not depend on the adapter's contents,
                // so item changes need not relayout the list itself.
                recyclerView.setHasFixedSize(true);
            }
        }

        if (rootView != null) {
            RecyclerView recyclerView = rootView.findViewById(R.id.fontsRecycler);
            if (recyclerView != null) {
                // The adapter keeps this same list object, so the clear-and-refill above also
                // changes what any earlier adapter sees.
                recyclerView.setAdapter(new FontAdapter(FontsTabFragment.fontNames));
            }
        }

        RecyclerView recyclerView = this.rootView != null
                ? this.rootView.findViewById(R.id.fontsRecycler)
                : null;

        if (recyclerView != null) {
            // With no orientation given, LinearLayoutManager lays rows out vertically.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }

        return this.rootView;
    }

    /**
     * The position stored is the holder's getAdapterPosition() value.
     */
    private static final void onFontSelected(final FontsTabFragment fragment, final int position) {
        fragment.applyFont(position);
    }

    /**
     * Empty, with a private constructor; its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView applyButton;
        private final TextView labelView;
        private final TextView previewText;

        /**
         * setLetterSpacing needs API 21, which is why this lint check is suppressed.
         */
        @SuppressLint({"NewApi"})
        public FontViewHolder(final View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.font_title);
            // Adds 0.05 em of extra space between the title's letters.
            this.titleView.setLetterSpacing(0.05f);

            this.applyButton = itemView.findViewById(R.id.applybutton);

            this.labelView = itemView.findViewById(R.id.textView5);

            this.previewText = itemView.findViewById(R.id.font_text);

            // A tap on the title applies this row's font. The apply button is visible only on the
            // applied row, and a tap on it only shows a toast.
            this.titleView.setOnClickListener(view -> onApplyClick(FontsTabFragment.this, this, view));
            this.applyButton.setOnClickListener(view -> onAlreadyAppliedClick(FontsTabFragment.this, view));
        }

        private static final void onApplyClick(final FontsTabFragment fragment, final FontsTabFragment.FontViewHolder holder, final View view) {
            // Reads the position at click time, not at bind time, so the stored index matches the
            // row even after the list has shifted.
            FontsTabFragment.onFontSelected(fragment, holder.getAdapterPosition());
        }

        private static final void onAlreadyAppliedClick(final FontsTabFragment fragment, final View view) {
            Toast.makeText(fragment.getContext(), "Already Applied", Toast.LENGTH_SHORT).show();
        }

        public final TextView getApplyButton() {
            return this.applyButton;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getLabelView() {
            return this.labelView;
        }

        public final TextView getPreviewText() {
            return this.previewText;
        }
    }

    public final class FontAdapter extends RecyclerView.Adapter<FontsTabFragment.FontViewHolder> {

        /**
         * The same list object passed to the constructor; no copy is made.
         */
        private final ArrayList<String> fonts;
        /**
         * One typeface for the whole adapter. Every bind overwrites it through FontLoader, and
         * TypefaceApplier takes it when that row's load ends.
         */
        private Typeface typeface;

        public FontAdapter(final ArrayList<String> list) {
            super();
            this.fonts = list;
        }

        @Override
        public int getItemCount() {
            return this.fonts.size();
        }

        @Override
        public void onBindViewHolder(final FontViewHolder holder, final int position) {
            // The load finishes later on the UI thread. Until then, a reused holder's preview
            // keeps whatever font it had before.
            org.jetbrains.anko.AsyncKt.doAsync(this, null, new FontLoader(FontsTabFragment.this, position, this, holder));
            // Read again on every bind with a default of 0, so when nothing is stored the first
            // row shows as applied.
            FontsTabFragment.this.selectedPosition = FontsActivity.prefs.getInt("keyboard_font", 0);

            Set<String> stringSet = FontsActivity.prefs.getStringSet("rewarded_font_position", null);
            // getStringSet returns null when the key is missing; null and empty sets add nothing.
            if (stringSet != null && !stringSet.isEmpty()) {
                FontsTabFragment.this.rewardedFonts.addAll(stringSet);
            }

            // Example: with keyboard_font 3, row 3 shows only the apply button, while rows 0 to 2
            // and 4 onward show the title and label.
            if (position == FontsTabFragment.this.selectedPosition) {
                holder.getApplyButton().setVisibility(View.VISIBLE);
                holder.getTitleView().setVisibility(View.GONE);
                holder.getLabelView().setVisibility(View.GONE);
            } else {
                holder.getApplyButton().setVisibility(View.GONE);
                holder.getTitleView().setVisibility(View.VISIBLE);
                holder.getLabelView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; parent is
            // passed only for its layout params.
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_recycle_items, parent, false);
            // FontViewHolder is an inner class, so it needs this fragment as its outer instance.
            return FontsTabFragment.this.new FontViewHolder(inflate);
        }

        /**
         * FontLoader calls setTypeface and TypefaceApplier calls getTypeface, both while holding
         * the adapter's lock, which keeps each write paired with its read.
         */
        public static final Typeface getTypeface(final FontsTabFragment.FontAdapter fontAdapter) {
            return fontAdapter.typeface;
        }

        public static final void setTypeface(final FontsTabFragment.FontAdapter fontAdapter, final Typeface typeface) {
            fontAdapter.typeface = typeface;
        }
    }
}
