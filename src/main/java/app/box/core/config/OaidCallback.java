package app.box.core.config;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import box.sdk.app.base.AppConfig;

/**
 * Receives the device's OAID from the identifier SDK and keeps it in AppConfig.
 */
public class OaidCallback implements IIdentifierListener {
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport) {
            AppConfig.oaid = supplier.getOAID();
        }
    }
}
