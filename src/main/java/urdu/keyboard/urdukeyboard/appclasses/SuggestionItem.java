package urdu.keyboard.urdukeyboard.appclasses;

/**
 * Holder that pairs a suggestion label with its list position.
 */
public class SuggestionItem {
    int position;
    String label;

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
