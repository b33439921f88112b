package app.core;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * Sends one analytics event to a listener. cseIndex picks the collector method, and any index
 * above 4 uses the default branch.
 */
public final class AnalyticsEventDispatch implements ListenerSet.Event {
    public final int cseIndex;
    public final AnalyticsListener.EventTime eventTime;

    public AnalyticsEventDispatch(final AnalyticsListener.EventTime eventTime, final int nse) {
        this.cseIndex = nse;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(final Object o) {
        switch (this.cseIndex) {
            default: {
                DefaultAnalyticsCollector.Y(this.eventTime, (AnalyticsListener)o);
                return;
            }
            case 4: {
                DefaultAnalyticsCollector.s(this.eventTime, (AnalyticsListener)o);
                return;
            }
            case 3: {
                DefaultAnalyticsCollector.O(this.eventTime, (AnalyticsListener)o);
                return;
            }
            case 2: {
                DefaultAnalyticsCollector.c0(this.eventTime, (AnalyticsListener)o);
                return;
            }
            case 1: {
                DefaultAnalyticsCollector.i(this.eventTime, (AnalyticsListener)o);
                return;
            }
            case 0: {
                DefaultAnalyticsCollector.ł(this.eventTime, (AnalyticsListener)o);
                return;
            }
        }
    }
}
