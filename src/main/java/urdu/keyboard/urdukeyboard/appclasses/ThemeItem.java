package urdu.keyboard.urdukeyboard.appclasses;

/**
 * One theme or background entry: a drawable resource id, or an image file's path as the label.
 */
public class ThemeItem {
    int drawableId;
    String label;

    public String getLabel() {
        return label;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
