/*
 * Builds one photo page whose inputs all travel in the fragment's arguments Bundle, so the
 * fragment manager can rebuild the page after recreation. onCreateView reads those arguments, sets
 * the title and caption, applies the stored caption visibility without animation and starts the
 * photo load through PhotoHelper. showCaption writes the new choice back into the arguments before
 * it touches the view, so a view made later, or a restored page, shows the latest state.
 */
package com.mivorio.dev894599.app1028852;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String SHOW_CAPTION = "show_caption";

    private PhotoHelper photoHelper;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaption, PhotoHelper helper)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(SHOW_CAPTION, showCaption);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // The helper is a plain field and not an argument, so it lives only on this instance. A
        // fragment that the fragment manager rebuilds comes back with it null.
        fragment.photoHelper = helper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // There is no animation on first display: the caption simply appears in its stored state.
        showCaption(arguments.getBoolean(SHOW_CAPTION), false);
        if (photoHelper == null)
        {
            // A page restored by the fragment manager has lost its helper.
            photoHelper = PhotoHelper.getInstance(getActivity());
        }
        photoHelper.loadPhoto(arguments.getString(ASSET_PATH), photo);
        // Registering the photo makes a long press on it open the host activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the reference lets showCaption recognise a page that has no view, and stops the
        // destroyed view from being held.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. A page without its view yet
     * applies the choice when the view is made.
     */
    public void showCaption(boolean show, boolean animate)
    {
        // The argument is written first, so a page whose view is made later still shows the latest
        // choice. getArguments is non-null for pages built by newInstance.
        getArguments().putBoolean(SHOW_CAPTION, show);
        if (captionView != null)
        {
            // INVISIBLE rather than GONE keeps the caption's space, so the layout does not shift
            // when the caption is toggled.
            captionView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (animate)
            {
                // The alpha goes from 0 to 1 when showing and from 1 to 0 when hiding. The
                // visibility is already set, so the animation only changes how the switch looks.
                Animation fade = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionView.startAnimation(fade);
            }
        }
    }
}
