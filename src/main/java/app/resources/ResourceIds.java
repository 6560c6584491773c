package app.resources;

import urdu.keyboard.urdukeyboard.R;

public final class ResourceIds {
    public static final int enablePromptView = R.id.enableKeyboardPrompt;
    public static final int imePickerView = R.id.selectKeyboardPrompt;
    public static final int stepOneImage = R.id.stepOneImage;
    public static final int stepTwoImage = R.id.stepTwoImage;
    public static final int actionImage = R.id.actionImage;
    public static final int switchId = R.id.enableSwitch;
    public static final int promptButtonId = R.id.openSettingsButton;
    public static final int recyclerView = R.id.fontsRecycler;

    private ResourceIds() {}
}
