package com.fennora.aghanychar9ya;

/**
 * Asked by ActivityHistoryStore.chooseActivity before it records a choice.
 */
public interface ChooseListener {
    /**
     * Returns true when the listener handles the choice itself, so no intent is returned and no
     * history is recorded.
     */
    boolean onChooseActivity();
}
