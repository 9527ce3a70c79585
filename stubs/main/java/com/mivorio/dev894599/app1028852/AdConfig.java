package com.mivorio.dev894599.app1028852;

/**
 * Stand-in for the ad service's configuration: the ad placements that the screens ask for.
 */
public final class AdConfig
{
    private AdConfig()
    {
    }

    public enum Placement
    {
        CONTENT
    }
}
