/*
 * Both public fields start at 0, so set them before posting.
 */
package com.cybevel.cloudinstitute.event;

/**
 * EventBus event asking the main screen to show a tab (1 to 4) and, on the study tab, a page
 * (1 or 2).
 */
public class MainIndexEvent {
    public int index;
    public int childIndex;
}
