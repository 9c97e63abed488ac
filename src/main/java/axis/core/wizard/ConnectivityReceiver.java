package axis.core.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    public final axWizard wizard;

    /**
     * Instantiate the receiver
     *
     * @param wizard The wizard whose network state this receiver tracks
     */
    public ConnectivityReceiver(axWizard wizard) {
        super();
        this.wizard = wizard;
    }

    /**
     * Callback for network connectivity change event.
     * Tracks the active network type (0 none, 1 mobile, 2 wifi, 3 bluetooth)
     * and resets the wizard's socket when the connection is lost or changes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // If there's a connectivity change
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo(); // The active network connected to the device
            NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo bluetoothNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            int newNetworkType = 0;

            // If no network is connected
            if (activeNetwork == null) {
                // Losing every network resets the stored type to 0 so the next connection is seen
                // as a change from none.
                axWizard.setNetworkType(wizard, 0);
                axWizard.closeAllSessionsFor(wizard, true); // Close sockets since they have no use anymore
                wizard.state = axWizard.SessionState.esNO;
                wizard.postMessage(23, null, 0, 0);
                return;
            }

            // Checks run wifi, mobile, bluetooth, so if several type names match the active one,
            // the last match wins.
            if (wifiNetwork != null && wifiNetwork.getTypeName().equalsIgnoreCase(activeNetwork.getTypeName())) {
                newNetworkType = 2;
            }

            if (mobileNetwork != null && mobileNetwork.getTypeName().equalsIgnoreCase(activeNetwork.getTypeName())) {
                newNetworkType = 1;
            }

            if (bluetoothNetwork != null && bluetoothNetwork.getTypeName().equalsIgnoreCase(activeNetwork.getTypeName())) {
                newNetworkType = 3;
            }

            // If there's an actual connectivity change
            if (newNetworkType != axWizard.getNetworkType(wizard)) {

                // If a network was previously connected
                if (axWizard.getNetworkType(wizard) != 0) {

                    // We close the sockets
                    axWizard.closeAllSessionsFor(wizard, true);
                    wizard.state = axWizard.SessionState.esNO;
                    wizard.postMessage(2, null, -99, 0);

                } else {
                    wizard.postMessage(24, null, 0, 0);
                }

                // Stored after the socket handling so the branch above still sees the old type.
                axWizard.setNetworkType(wizard, newNetworkType);
            }
        }
    }
}
