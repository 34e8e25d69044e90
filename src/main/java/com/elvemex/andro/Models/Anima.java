/*
 * Mutable pair of animation resource ids; FragmentBuilder defaults it to the platform
 * slide-in-left and slide-out-right animations.
 */
package com.elvemex.andro.Models;

public class Anima {
    /**
     * Neither value is range-checked: the constructor and setters store any int as given.
     */
    private int initial;
    private int ending;

    /// Represents fields required for creating transition animation of fragments.
    public Anima(int initial, int ending) {
        this.initial = initial;
        this.ending = ending;
    }

    public int GetInitial() { return initial; }
    public void SetInitial(int initial) { this.initial = initial; }

    public int GetEnding() { return ending; }
    public void SetEnding(int ending) { this.ending = ending; }
}
