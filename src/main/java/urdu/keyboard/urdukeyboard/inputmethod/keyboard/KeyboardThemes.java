/*
 * Supplies keyboard appearance resources: a cached Nastaliq typeface and an icon glyph drawn with
 * it, selectable fonts, background drawables, and index-based style and color lookups. The static
 * block fills lookup tables where themeStyles, candidateColors and keyboardColors share the same
 * six indexes, so one theme index picks matching entries from all three. loadThemeList rebuilds
 * the shared themeItems list from the ten built-in backgrounds followed by files in a hidden
 * folder on external storage, and getThemeDrawable rebuilds it on every call. Keyboard backgrounds
 * come from file paths held in LatinIME's static fields, chosen by orientation.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.util.ArrayList;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.appclasses.ThemeItem;

public class KeyboardThemes {

	/**
	 * Filled on the first getNastaliqTypeface call and reused afterwards.
	 */
	private static Typeface defaultTypeface ;
	/**
	 * Holds the last font loaded by loadFontTypeface and is returned unchanged when a position
	 * matches no case.
	 */
	private static Typeface fontTypeface ;
	/**
	 * Entries before index 10 carry drawable ids; later ones carry a file path in their label.
	 */
	static  ArrayList<ThemeItem> themeItems = new ArrayList<>();
	/**
	 * Nineteen code points, of which createIconBitmap reads only index 6.
	 */
	private static int[] iconCodes = new int[19];
	private static int[] themeBackgrounds, themeStyles, candidateColors, keyboardColors;

	static {
		iconCodes[0] = 18;
		iconCodes[1] = 0xF022;
		iconCodes[2] = 0xE013;
		iconCodes[3] = 0xE073;
		iconCodes[4] = 0xF026;
		iconCodes[5] = 0xF027;
		iconCodes[6] = 0xF024;
		iconCodes[7] = 0xF029;
		iconCodes[8] = 0xF028;
		iconCodes[9] = 0xE012;
		iconCodes[10] = 0xE041;
		iconCodes[11] = 0xE018;
		iconCodes[12] = 0xE017;
		iconCodes[13] = 0xF035;
		iconCodes[14] = 0xF036;
		iconCodes[15] = 0xF033;
		iconCodes[16] = 0xF034;
		iconCodes[17] = 0xF068;
		iconCodes[18] = 0x2026;

		// The length of this array, ten, marks where file-based themes start in themeItems.
		themeBackgrounds = new int[] {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
				R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
				R.drawable.bg10};

		// Six entries, index-aligned with both color arrays below; an index of 6 or more makes the
		// getters throw ArrayIndexOutOfBoundsException.
		themeStyles = new int[] {R.style.KeyboardBaseView_fullBlack, R.style.KeyboardBaseView_black, R.style.KeyboardBaseView_holo,
				R.style.KeyboardBaseView_red, R.style.KeyboardBaseView_blue, R.style.KeyboardBaseView_green};

		candidateColors = new int[] {R.color.black_theme, R.color.black, R.color.candidate_background_holo,
				R.color.candidate_background_red, R.color.candidate_background_blue, R.color.candidate_background_hex};
		keyboardColors = new int[] {R.color.black_theme, R.color.black, R.color.keyboard_background_holo_dark,
				R.color.keyboard_background_red, R.color.keyboard_background_blue, R.color.keyboard_background_hex};
	}
	/**
	 * Draws the icon glyph iconCodes[6] with the Nastaliq typeface in the given color.
	 *
	 * @param context
	 */
	public static Bitmap createIconBitmap(Context context, int colorCode) {
		Resources resources = context.getResources();
		final int keyWidth = resources.getDimensionPixelSize(R.dimen.key_icon_width);
		final int keyHeight = resources.getDimensionPixelSize(R.dimen.key_icon_height);
		final int textSize = resources.getDimensionPixelSize(R.dimen.key_icon_text_size);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setAlpha(255);
		p.setTextSize(textSize);
		p.setTypeface(getNastaliqTypeface(context));
		Bitmap keyIcon = Bitmap.createBitmap(keyWidth, keyHeight, Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(keyIcon);
		// CLEAR mode erases every pixel whatever color is passed, so the bitmap starts fully
		// transparent.
		can.drawColor(resources.getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
		String label = String.valueOf((char)iconCodes[6]);
		Rect bounds = new Rect();
		// Measured before the color is set, since the color does not change the glyph's size.
		p.getTextBounds(label, 0, 1, bounds);
		p.setColor(colorCode);
		// Align.CENTER makes x the glyph's center; y is the baseline, so a 60 px tall icon with a
		// 20 px glyph gets baseline 40.
		can.drawText(label, keyWidth * 0.5f, keyHeight - bounds.height(), p);
		return keyIcon;
	}

	public static BitmapDrawable createIconDrawable(Context context, int colorCode) {
		Bitmap originalIcon = createIconBitmap(context, colorCode);
		if (originalIcon != null) {
			BitmapDrawable keyIcon = new BitmapDrawable(context.getResources(), originalIcon);
			// Bounds match the bitmap's pixel size, so the drawable draws at natural size without
			// a later setBounds call.
			keyIcon.setBounds(0, 0, originalIcon.getWidth(), originalIcon.getHeight() );
			return keyIcon;
		} else return null;
	}

	/**
	 * Returns a color resource id, not a color value; callers must resolve it through a Context.
	 */
	public static int getKeyboardColor(int index) {
		return keyboardColors[index];
	}

	public static int getCandidateColor(int index) {
		return candidateColors[index];
	}

	public static Typeface getNastaliqTypeface(Context context) {
		// Not synchronized, so two concurrent first calls may each load the font; the context only
		// matters on the first call.
		if (defaultTypeface == null) {
			defaultTypeface = ResourcesCompat.getFont(context, R.font.nastaliq);
		}
		return defaultTypeface;
	}

	public static Drawable getKeyboardBackground(Context context) {
		// An empty path means no custom image for that orientation and leads to R.drawable.images;
		// decodeFile returns null for a missing or unreadable file, and the BitmapDrawable is then
		// built around that null bitmap.
		if (LatinIME.isPortrait) {
			if (!LatinIME.portraitBackground.equals("") ) {
				Bitmap b = BitmapFactory.decodeFile(LatinIME.portraitBackground);
				return new BitmapDrawable(context.getResources(), b);
			}
		} else if (!LatinIME.landscapeBackground.equals("")) {
			Bitmap b = BitmapFactory.decodeFile(LatinIME.landscapeBackground);
			return new BitmapDrawable(context.getResources(), b);
		}
		return context.getDrawable(R.drawable.images);
	}

	/**
	 * Positions 0 to 11 load a font, from the set for API 28 and above or the one below it. Any
	 * other position, or a load that throws, returns the previously loaded typeface, which may
	 * still be null.
	 */
	public static Typeface loadFontTypeface(Context context, int position) {
		try {
			// API 28 and above read one set of font resources and lower levels a parallel set,
			// both using the same twelve positions.
			if (Build.VERSION.SDK_INT >= 28) {
				switch (position) {
					case 0:
						fontTypeface = ResourcesCompat.getFont(context, R.font.nastaliq);
						break;
					case 1:
						fontTypeface = ResourcesCompat.getFont(context, R.font.allerta_stencil);
						break;
					case 2:
						fontTypeface = ResourcesCompat.getFont(context, R.font.acme);
						break;
					case 3:
						fontTypeface = ResourcesCompat.getFont(context, R.font.adamina);
						break;
					case 4:
						fontTypeface = ResourcesCompat.getFont(context, R.font.give_you_glory);
						break;
					case 5:
						fontTypeface = ResourcesCompat.getFont(context, R.font.alike_angular);
						break;
					case 6:
						fontTypeface = ResourcesCompat.getFont(context, R.font.allan);
						break;
					case 7:
						fontTypeface = ResourcesCompat.getFont(context, R.font.artifika);
						break;
					case 8:
						fontTypeface = ResourcesCompat.getFont(context, R.font.atomic_age);
						break;
					case 9:
						fontTypeface = ResourcesCompat.getFont(context, R.font.autour_one);
						break;
					case 10:
						fontTypeface = ResourcesCompat.getFont(context, R.font.copse);
						break;
					case 11:
						fontTypeface = ResourcesCompat.getFont(context, R.font.courgette);
						break;
				}
			} else {
				switch (position) {
					case 0:
						fontTypeface = ResourcesCompat.getFont(context, R.font.nastaliq);
						break;
					case 1:
						fontTypeface = ResourcesCompat.getFont(context, R.font.allertaatencilregular);
						break;
					case 2:
						fontTypeface = ResourcesCompat.getFont(context, R.font.acme2);
						break;
					case 3:
						fontTypeface = ResourcesCompat.getFont(context, R.font.adamina2);
						break;
					case 4:
						fontTypeface = ResourcesCompat.getFont(context, R.font.glory);
						break;
					case 5:
						fontTypeface = ResourcesCompat.getFont(context, R.font.alike2);
						break;
					case 6:
						fontTypeface = ResourcesCompat.getFont(context, R.font.allan2);
						break;
					case 7:
						fontTypeface = ResourcesCompat.getFont(context, R.font.artifika2);
						break;
					case 8:
						fontTypeface = ResourcesCompat.getFont(context, R.font.atomicage2);
						break;
					case 9:
						fontTypeface = ResourcesCompat.getFont(context, R.font.autour2);
						break;
					case 10:
						fontTypeface = ResourcesCompat.getFont(context, R.font.copse2);
						break;
					case 11:
						fontTypeface = ResourcesCompat.getFont(context, R.font.courgate2);
						break;
				}
			}
			return fontTypeface;
		} catch (Exception e) {
			return fontTypeface;
		}
	}

	public static Drawable getThemeDrawable(int position, Context context) {
		// Rebuilding on each call picks up newly added files, but the file order comes from
		// File.list, which is unspecified.
		loadThemeList();
		// Positions from 10 upward are folder files loaded by path, so position 10 is the first
		// listed file; a position past the end of themeItems throws IndexOutOfBoundsException.
		if (position >= themeBackgrounds.length)
			return Drawable.createFromPath(themeItems.get(position).getLabel());
		return ContextCompat.getDrawable(context, themeItems.get(position).getDrawableId());
	}

	public static int getThemeStyle(int position) {
		// Same range limit as the color getters: positions 0 to 5 only.
		return themeStyles[position];
	}

	public static int getTransparentStyle() {
		return R.style.KeyboardBaseView_transparent;
	}

	public static void loadThemeList() {
		// Every entry in this folder becomes a theme after the built-ins.
		File myDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.keyboardThemes/");
		// Clearing first keeps repeated calls from piling up duplicate entries.
		themeItems.clear();
		for (int i = 0; i < themeBackgrounds.length; i++) {
			ThemeItem item = new ThemeItem();
			item.setDrawableId(themeBackgrounds[i]);
			themeItems.add(item);
		}

		if (myDir.exists() && myDir.isDirectory()) {
			// list returns null on an I/O error; every name it does return, subfolders included,
			// becomes an entry.
			String[] files = myDir.list();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					ThemeItem item = new ThemeItem();
					item.setLabel(myDir + "/" + files[i]);
					themeItems.add(item);
				}
			}
		}
	}
}
