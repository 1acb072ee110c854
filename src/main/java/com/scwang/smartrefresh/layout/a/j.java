/*
 * Interface whose every method except getLayout returns j itself, so calls on it can be chained
 * one after another.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface j {
    j b(@NonNull com.scwang.smartrefresh.layout.api.RefreshHeader refreshHeader);

    j b(com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshFooter);

    j d(int duration);

    /**
     * The annotation documents that rate is expected to fall between 1.0 and 100.0 inclusive.
     */
    j e(@FloatRange(from = 1.0, to = 100.0) float rate);

    j f(float rate);

    j g(boolean enableRefresh);

    ViewGroup getLayout();

    j h();

    j i(boolean enabled);

    j j(boolean enabled);

    j k(boolean enabled);

    j l(boolean enabled);

    j m(boolean enabled);
}
