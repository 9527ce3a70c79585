/*
 * Base activity that fixes the order of screen set-up. onCreate first lays a detail style over the
 * theme when the subclass asks for it, then has the subclass inflate its layout, then installs the
 * toolbar with Up shown only when the subclass reports a reachable parent, and last posts
 * onDelayedAdLoad to run after the current main-thread work. An Up press loads the first class
 * named in getParentClassNamesArray that is not this activity, starts it with CLEAR_TOP and
 * finishes this screen.
 */
package com.mivorio.dev894599.app1028852;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme overrides for detail screens, the layout's toolbar with Up to
 * the parent screen, and a delayed second ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Tells whether an activity has a parent screen to go Up to.
     */
    public static class ParentNavigation
    {
        // The style argument is accepted for every theme alike.
        public boolean isReachable(MivorioActivity activity, String style)
        {
            return activity.getParentClass() != null;
        }
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract void setContentView();

    /**
     * Subclasses may override this to return another detail style. It is read only when
     * isDetailActivity is true.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isDetailActivity())
        {
            // The style is applied before setContentView so the inflated views pick up its
            // attributes, and force set to true lets it override attributes the base theme already
            // sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled())
        {
            // When isToolbarEnabled returns true, the layout set by setContentView has to contain
            // a Toolbar with the id toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
        // The Handler is bound to the main looper here, so onDelayedAdLoad runs after onCreate has
        // returned and after the messages already queued, never inside onCreate.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                onDelayedAdLoad();
            }
        });
    }

    /**
     * Empty by default. It runs once per onCreate, from the posted Runnable.
     */
    public void onDelayedAdLoad()
    {
    }

    protected void setToolbarTitle(int resId)
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Class<?> parent = getParentClass();
        if (item.getItemId() == android.R.id.home && parent != null)
        {
            Intent intent = new Intent(this, parent);
            // CLEAR_TOP reuses a parent that is already in the task and removes the screens above
            // it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavigationHelper.launch(this, intent);
            // finish is still needed, because when the parent is not in the task CLEAR_TOP has
            // nothing to clear and this screen would stay below it.
            finish();
            return true;
        }
        // Other items, and Up when no parent loads, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // The first class of the parent array, other than this activity's own, that loads.
    private Class<?> getParentClass()
    {
        for (String name : getParentClassNamesArray())
        {
            // Skipping this screen's own class name keeps Up from restarting the same screen when
            // the shared array lists it.
            if (!name.equals(getClass().getName()))
            {
                try
                {
                    // initialize set to false loads the class without running its static
                    // initialiser. A name that fails to load is skipped and the next one is tried;
                    // for example, {"a.Main", "a.Detail"} on a.Detail returns a.Main.
                    return Class.forName(name, false, getClassLoader());
                }
                catch (ClassNotFoundException e)
                {
                }
            }
        }
        // This is null when the array is empty, lists only this class, or none of its names loads.
        return null;
    }
}
