package com.elvemex.andro.Abstracts;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvemex.andro.Models.FragmentBuilder;

public abstract class AFragment
{
    private FragmentManager fm;

    /**
     * All transactions from this object go through this manager.
     */
    public AFragment(FragmentManager fm)
    {
        this.fm=fm;
    }

    /**Replace the actual fragment which is hold in the container
     * @param idContainer       The id where the fragment will be added
     * @param fragToReplace     The new fragment that will overlap the current
     * @param fragTag           The tag assigned to the fragment
     * @param addToBackStack    Add the fragment to the previous stack
     * */
    public void Replace(int idContainer, @NonNull Fragment fragToReplace,@NonNull String fragTag,boolean addToBackStack)
    {
        // Each call builds and commits its own transaction. commit is asynchronous and throws if
        // it is called after the host's state is saved.
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(idContainer,fragToReplace,fragTag);
        // The back-stack entry is named with the tag, so popping by that tag returns to it.
        if(addToBackStack)
            ft.addToBackStack(fragTag);
        ft.commit();
    }

    /**Replace the actual fragment which is hold in the container
     * @param builder   The builder where it contains all information required for replacing correctly the fragment into the container
     * */
    public void Replace(@NonNull  FragmentBuilder builder)
    {
        FragmentTransaction ft=fm.beginTransaction();
        // Set before the replace, which takes the animations set so far. GetAnima() must be
        // non-null, or this line throws before the commit.
        ft.setCustomAnimations(builder.GetAnima().GetInitial(),builder.GetAnima().GetEnding());
        ft.replace(builder.GetContainerID(),builder.GetFragment(),builder.GetTag());
        if(builder.GetAddToBackStack())
            ft.addToBackStack(builder.GetTag());
        ft.commit();
    }
}
