/*
 * One-argument callback that forwards its argument to a settings view model action chosen by kind.
 * Kinds 0 to 3 pass an account, a provider setting or a config request. Kinds 4 to 11 unbox a
 * Boolean toggle, and any other kind treats the argument as an activity result. Every path returns
 * the Unit instance.
 */
package app.core;

import androidx.activity.result.ActivityResult;

import com.torbevio.cbplayer.feature.settings.SettingsViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SettingsActionHandler extends Lambda implements Function1 {
    public final int kind;
    public final SettingsViewModel viewModel;

    /**
     * The arguments come in this order: view model first, then kind.
     */
    public SettingsActionHandler(SettingsViewModel settingsViewModel, int i) {
        super(1);
        this.kind = i;
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit;
        int i = this.kind;
        Object value = obj;
        switch (i) {
            case 0:
                AccountEntry account = (AccountEntry) value;
                SettingsViewModel settingsViewModel = this.viewModel;
                // Saving hands the view model a callback built from that same view model with kind
                // 1.
                settingsViewModel.saveAccount(account, new SettingsCallback(settingsViewModel, 1));
                return UnitValue.Instance;
            case 1:
                AccountEntry selected = (AccountEntry) value;
                // Only the account's name is passed on for selection.
                this.viewModel.selectAccount(selected.name);
                return UnitValue.Instance;
            case 2:
                ServerSetting setting = (ServerSetting) value;
                this.viewModel.setProvider(setting);
                return UnitValue.Instance;
            case 3:
                VpnRequest request = (VpnRequest) value;
                this.viewModel.saveProviderConfig(request);
                return UnitValue.Instance;
            case 4:
                // Kinds 4 to 11 unbox the argument, so it must be a non-null Boolean or the call
                // throws.
                this.viewModel.setShowTips(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 5:
                // Kind numbers follow no order of the settings; this switch alone maps each kind to
                // its setting.
                this.viewModel.setAutoPlayEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 6:
                this.viewModel.setHardwareDecodingEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 7:
                this.viewModel.setParentalControlEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 8:
                this.viewModel.setVpnEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 9:
                this.viewModel.setStreamMonitorEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 10:
                this.viewModel.setSubtitlesEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            case 11:
                this.viewModel.setTmdbMetadataEnabled(((Boolean) value).booleanValue());
                return UnitValue.Instance;
            default:
                // Result code -1 is Activity.RESULT_OK: success refreshes the playlists, while
                // cancel or any other code calls onDismissed.
                if (((ActivityResult) value).getResultCode() == -1) {
                    this.viewModel.refreshPlaylists();
                    unit = UnitValue.Instance;
                } else {
                    this.viewModel.onDismissed();
                    unit = UnitValue.Instance;
                }
                return unit;
        }
    }
}
