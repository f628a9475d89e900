/*
 * Builds a readable device name from Build.MANUFACTURER and Build.MODEL.
 */
package brisazo.device;

import android.os.Build;

public final class DeviceModel {

    private DeviceModel() {
    }

    /**
     * The manufacturer and model, e.g. "Acme X1", without repeating a manufacturer the model
     * already starts with.
     */
    public static String getModelName() {
        String model = Build.MODEL;
        // The comparison ignores case: with manufacturer "acme", the model "ACME X1" is returned
        // alone, while the model "X1" gives "acme X1".
        if (model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return model;
        }
        return Build.MANUFACTURER + " " + model;
    }
}
