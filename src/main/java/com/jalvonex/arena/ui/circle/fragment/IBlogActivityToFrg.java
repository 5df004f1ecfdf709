/*
 * Single callback that passes one refresh flag to its implementer.
 */
package com.jalvonex.arena.ui.circle.fragment;

public interface IBlogActivityToFrg {
    void setBlogerRefresh(boolean isRefresh);
}
