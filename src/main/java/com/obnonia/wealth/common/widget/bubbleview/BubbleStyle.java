package com.obnonia.wealth.common.widget.bubbleview;

/** Shapes of a bubble: the side its arrow points to. */
public interface BubbleStyle {
    enum BubbleDirection {
        None, Left, Up, Right, Down
    }
}
