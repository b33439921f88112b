/*
 * A one-argument function that, given a WebView, asks the DashboardViewModel to reload one of its
 * web views for the stored context and URL. kind chooses between reloadBackgroundWebViewIfNeeded
 * and reloadDashboardWebViewIfNeeded, and invoke returns UnitValue.INSTANCE in both cases.
 */
package app.core;

import android.content.Context;
import android.webkit.WebView;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class WebViewReloadAction extends Lambda implements Function1 {

    // 0 reloads the background web view, anything else the dashboard web view.
    public final int kind;

    public final DashboardViewModel viewModel;

    public final Context context;

    public final String url;

    public WebViewReloadAction(DashboardViewModel dashboardViewModel, Context context, String str, int i2) {
        // super(1) declares an arity of one, matching Function1.
        super(1);
        this.kind = i2;
        this.viewModel = dashboardViewModel;
        this.context = context;
        this.url = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // An argument that is not a WebView throws ClassCastException here, before any
                // reload is asked for.
                WebView webView = (WebView) obj;
                Context context = this.context;
                this.viewModel.reloadBackgroundWebViewIfNeeded(context, this.url);
                return UnitValue.INSTANCE;
            default:
                // The same cast guards the dashboard branch, so both kinds fail alike on a wrong
                // argument type.
                WebView webView2 = (WebView) obj;
                Context context2 = this.context;
                this.viewModel.reloadDashboardWebViewIfNeeded(context2, this.url);
                return UnitValue.INSTANCE;
        }
    }
}
