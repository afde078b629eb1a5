/*
 * Shows short toasts when a broadcast arrives. One names the type of the currently active network,
 * and the other names the type that the mobile-network lookup reports. Each toast appears only
 * when its NetworkInfo is non-null.
 */
package gr.lanvivo.etourism.cybertrips.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // This lookup does not depend on which network is active, so the second toast can appear
        // alongside a toast for a different active type.
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // With no active network, this toast is skipped, but the mobile toast below can still
        // appear.
        if (activeNetwork != null) {
            Toast.makeText(context, "Active Network Type : " + activeNetwork.getTypeName(), Toast.LENGTH_SHORT).show();
        }
        if (mobileNetwork != null) {
            Toast.makeText(context, "Mobile Network Type : " + mobileNetwork.getTypeName(), Toast.LENGTH_SHORT).show();
        }
    }
}
