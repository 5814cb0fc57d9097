/*
 * Wraps a support FragmentManager so each fragment is pushed into a container with the tag
 * "container:key", and an OnAttachAction decides which earlier entries go away. pushFragment first
 * calls updateBackStack. Depending on the action, it pops right away or marks earlier fragments by
 * setting a boolean in their arguments bundle. The marks act later: a back-stack listener sees the
 * entry count drop and calls manageStack, which pops marked fragments from the top. All searches
 * index getFragments() by back-stack position, treating fragment i as entry i.
 */
package ir.jalderia.tncFramework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class TNCFragmentManager {

    public enum OnAttachAction {
        POP_NOTHING,                            // 0
        CLEAN_BACKSTACK,                        // 1
        DO_NOT_PUSH_THIS_FRG_INTO_STACK,        // 2
        POP_PRE_FRG_GLOBALLY,                   // 3
        POP_SIMILAR_PRE_FRG_GLOBALLY,           // 4
        POP_UP_TO_SIMILAR_FRG_GLOBALLY,         // 5
        POP_PRE_FRG,                            // 6
        POP_SIMILAR_PRE_FRG,                    // 7
        POP_UP_TO_SIMILAR_FRG,                  // 8
        POP_ALL_SIMILAR_FRG_GLOBALLY,           // 9
        POP_ALL_SIMILAR_FRG                     // 10
    }

    /**
     * Argument key of the pop mark that updateBackStack sets and manageStack reads.
     */
    private static final String IS_POPPED = "state";
    private FragmentManager mManager;
    /**
     * Starts at -1, so the first callback can never count as a shrink.
     */
    private int preStackSize = -1;
    /**
     * manageStack's popBackStackImmediate calls fire this listener again from inside itself. The
     * flag stops nested cleanup, while preStackSize still records each new count.
     */
    private boolean inProcess = false;

    public TNCFragmentManager(FragmentActivity activity){
        mManager = activity.getSupportFragmentManager();

        mManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        if (!inProcess) {
                            // Only a drop triggers cleanup, for example 3 entries down to 2 after
                            // a back press. Pushes raise the count and are only recorded.
                            if (mManager.getBackStackEntryCount() < preStackSize) {
                                inProcess = true;
                                manageStack();
                                inProcess = false;
                            }
                        }
                        preStackSize = mManager.getBackStackEntryCount();
                    }
                });
    }

    /**
     * Returns false on an empty stack so the caller can handle back itself. popBackStack is
     * asynchronous, so the count drops later.
     */
    public boolean pop(){
        if(mManager.getBackStackEntryCount() > 0) {
            mManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * With a container, returns the topmost back-stack fragment whose tag starts with
     * "container:", or null if there is none. With null, returns the fragment at count-1, which
     * throws when the back stack is empty.
     */
    public Fragment getMostTopFragment(Integer container){
        List<Fragment> fragList = mManager.getFragments();
        if(container != null){
            int f = getFirstCollision(fragList, container + ":");
            if(f >= 0)
                return fragList.get(f);
        }else
            return fragList.get(mManager.getBackStackEntryCount()-1);
        return null;
    }

    /**
     * Ensures an arguments bundle exists because pop marks are written into it later. For example,
     * container 5 with key "home" gives tag "5:home".
     */
    public synchronized void pushFragment(Fragment fragment, String key, int container, OnAttachAction attachAction){
        if(fragment.getArguments() == null)
            fragment.setArguments(new Bundle());

        FragmentTransaction ft = mManager.beginTransaction();
        // False only when the same container:key is already the topmost fragment of that
        // container; nothing is pushed then.
        if(updateBackStack(key, container, attachAction)) {
            ft.replace(container, fragment, container + ":" + key);
            if (attachAction != OnAttachAction.DO_NOT_PUSH_THIS_FRG_INTO_STACK)
                ft.addToBackStack(null);
            ft.commit();
            // Runs the commit at once so the back-stack count and fragment list are current for
            // the next push.
            mManager.executePendingTransactions();
        }
    }

    /**
     * Pops from the top while the top fragment is marked and stops at the first unmarked one. With
     * A, B marked and C marked, a back press from D pops C and B and stops at A. An exception,
     * such as index -1 once the stack is empty, ends the loop silently.
     */
    private void manageStack(){
        List<Fragment> fragList = mManager.getFragments();
        try {
            while (fragList.get(mManager.getBackStackEntryCount() - 1).getArguments().getBoolean(IS_POPPED, false))
                mManager.popBackStackImmediate();
        }catch (Exception ignored){}
    }

    /**
     * Returns true unless a duplicate is found. Exceptions are swallowed and still return true, so
     * the push goes ahead.
     */
    private boolean updateBackStack(String key, int container, OnAttachAction attachAction){
        try {
            // An empty stack or POP_NOTHING pushes unchanged. CLEAN_BACKSTACK pops entry 0 and
            // everything above it. DO_NOT_PUSH_THIS_FRG_INTO_STACK has no case below, so it only
            // gets the duplicate check.
            if (mManager.getBackStackEntryCount() > 0 && attachAction != OnAttachAction.POP_NOTHING) {
                // return true if should push
                if (attachAction == OnAttachAction.CLEAN_BACKSTACK)
                    mManager.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                else {
                    List<Fragment> fragList = mManager.getFragments();
                    int first = getFirstCollision(fragList, container + ":");
                    // Only the topmost fragment of this container is compared, so a same-tag entry
                    // lower in the stack does not block the push.
                    if (first >= 0 && fragList.get(first).getTag().equals(container + ":" + key))
                        // Same fragment is before
                        return false;
                    switch (attachAction) {
                        case POP_PRE_FRG_GLOBALLY:
                            // The only case below that pops directly, removing the top entry
                            // whatever its container.
                            mManager.popBackStack();
                            break;
                        case POP_SIMILAR_PRE_FRG_GLOBALLY:
                            // A ":key" pattern matches that key in any container, and only the
                            // topmost such fragment is marked.
                            first = getFirstCollision(fragList, ":" + key);
                            if (first >= 0)
                                fragList.get(first).getArguments().putBoolean(IS_POPPED, true);
                            break;
                        case POP_UP_TO_SIMILAR_FRG_GLOBALLY:
                            first = getFirstCollision(fragList, ":" + key);
                            if (first >= 0) {
                                // Marks every position from the top down to the match, inclusive.
                                for (int i = mManager.getBackStackEntryCount() - 1; i >= first; i--)
                                    fragList.get(i).getArguments().putBoolean(IS_POPPED, true);
                            }
                            break;
                        case POP_PRE_FRG:
                            first = getFirstCollision(fragList, container + ":");
                            if (first >= 0)
                                fragList.get(first).getArguments().putBoolean(IS_POPPED, true);
                            break;
                        case POP_SIMILAR_PRE_FRG:
                            first = getFirstCollision(fragList, container + ":" + key);
                            if (first >= 0)
                                fragList.get(first).getArguments().putBoolean(IS_POPPED, true);
                            break;
                        case POP_UP_TO_SIMILAR_FRG:
                            first = getFirstCollision(fragList, container + ":" + key);
                            if (first >= 0) {
                                // The loop counts i from collisions.size()-1 down to first and
                                // marks fragList positions i directly.
                                ArrayList<Integer> collisions = getAllCollisions(fragList, container + ":");
                                if (collisions.size() > 0)
                                    for (int i = collisions.size() - 1; i >= first; i--)
                                        fragList.get(i).getArguments().putBoolean(IS_POPPED, true);
                            }
                            break;
                        case POP_ALL_SIMILAR_FRG_GLOBALLY:
                            // Marks every matching entry, not just the topmost one.
                            ArrayList<Integer> collisions = getAllCollisions(fragList, ":" + key);
                            if (collisions.size() > 0)
                                for (int i = 0, n = collisions.size(); i < n; i++)
                                    fragList.get((int) collisions.get(i)).getArguments().putBoolean(IS_POPPED, true);
                            break;
                        case POP_ALL_SIMILAR_FRG:
                            collisions = getAllCollisions(fragList, container + ":" + key);
                            if (collisions.size() > 0)
                                for (int i = 0, n = collisions.size(); i < n; i++)
                                    fragList.get((int) collisions.get(i)).getArguments().putBoolean(IS_POPPED, true);
                            break;
                    }
                }
            }
        }catch (Exception ignored){}
        return true;
    }

    /**
     * The pattern's shape picks the test: a leading ':' means suffix match, a trailing ':' means
     * prefix match, and anything else means exact match. ":home" matches "5:home" and "7:home".
     */
    private boolean isEqual(String key, String tag){
        if(key.charAt(0) == ':')
            return tag.endsWith(key);
        if(key.charAt(key.length()-1) == ':')
            return tag.startsWith(key);
        return tag.equals(key);
    }

    /**
     * Searches top-down over the first count positions and returns the highest matching index, or
     * -1.
     */
    private int getFirstCollision(List<Fragment> fragList, String key){
        int n = mManager.getBackStackEntryCount();
        for(int i = n - 1; i >= 0; i--)
            if(isEqual(key, fragList.get(i).getTag()))
                return i;
        return -1;
    }

    /**
     * Scans bottom-up, so the indexes come back in ascending order.
     */
    private ArrayList<Integer> getAllCollisions(List<Fragment> fragList, String key){
        ArrayList<Integer> collisions = new ArrayList<>(fragList.size());
        int n = mManager.getBackStackEntryCount();
        for(int i = 0; i < n; i++)
            if(isEqual(key, fragList.get(i).getTag()))
                collisions.add(i);
        return collisions;
    }
}
