package com.jalvonex.arena.ui.circle.publish.util;

import com.jalvonex.arena.utils.DensityUtils;

/**
 * dip2px 即 DensityUtils.dip2px
 */
public class DisplayUtil extends DensityUtils {
}
