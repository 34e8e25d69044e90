/*
 * Fluent holder for one fragment placement: target container id, fragment, tag, back-stack flag
 * and transition animations. The constructor fills defaults and each setter returns this, so calls
 * chain, e.g. new FragmentBuilder(id, f).SetTag("a").SetAddToBackStack(true).
 */
package com.elvemex.andro.Models;

import androidx.fragment.app.Fragment;

public class FragmentBuilder {
    private int containerID;
    private Fragment fragment;
    private String tag;
    private boolean addToBackStack;
    private Anima anima;

    public FragmentBuilder(int containerID, Fragment fragment) {
        this.containerID = containerID;
        this.fragment = fragment;
        // Tag starts as an empty string rather than null, and the back-stack flag starts false.
        this.tag = "";
        this.addToBackStack = false;
        // Defaults are the platform slide-in-left and slide-out-right animation resources;
        // SetAnima replaces the whole Anima object rather than its fields.
        this.anima = new Anima(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public int GetContainerID() { return containerID; }
    public FragmentBuilder SetContainerID(int containerID) { this.containerID = containerID; return  this; }

    public Fragment GetFragment() { return fragment; }
    public FragmentBuilder SetFragment(Fragment fragment) { this.fragment = fragment; return  this; }

    public String GetTag() { return tag; }
    public FragmentBuilder SetTag(String tag) { this.tag = tag; return this; }

    public boolean GetAddToBackStack() { return addToBackStack; }
    public FragmentBuilder SetAddToBackStack(boolean addToBackStack) { this.addToBackStack = addToBackStack; return this; }

    public Anima GetAnima() { return anima; }
    /**
     * Stores whatever is passed, including null, without checking.
     */
    public FragmentBuilder SetAnima(Anima anima) { this.anima = anima; return this; }
}
