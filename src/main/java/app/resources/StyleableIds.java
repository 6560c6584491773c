package app.resources;

import urdu.keyboard.urdukeyboard.R;

public final class StyleableIds {
    public static final int[] candidateViewAttrs = R.styleable.CandidateView;

    private StyleableIds() {}
}
