/*
 * Callback through which a gallery view reports the position of a tapped entry.
 */
package com.mivorio.dev894599.app1028852;

/**
 * Receives the position of the gallery entry that the user tapped.
 */
public interface GalleryItemListener
{
    void onGalleryItemSelected(int position);
}
