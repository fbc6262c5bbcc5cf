/*
 * Relays connectivity callbacks to the controller only while controller.l is true. Loss is sent to
 * c as type "none", a new type goes to c unchanged, and detailed info is wrapped as a
 * connectionInfoChanged message for b.
 */
package app.controller.listeners;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Receives network connectivity events (loss, type change, info change)
 * and forwards them to {@link A_2}.
 */
public final class ConnectivityChangeListener extends com.ironsource.sdk.service.Connectivity.b_2 {

    public A_2 controller;

    @Override
    public void a() {
        if (controller.l) {
            controller.c("none");
        }
    }

    @Override
    public void a(String newType) {
        if (controller.l) {
            controller.c(newType);
        }
    }

    @Override
    public void a(String connectionType, JSONObject data) {
        if (data != null && controller.l) {
            try {
                // This writes connectionType into the caller's own JSONObject; a JSONException is
                // printed and nothing is sent.
                data.put("connectionType", connectionType);
                Logger.i(controller.e_3, "device connection info changed: " + data.toString());

                String message = A_2.b(
                        "connectionInfoChanged",
                        A_2.a(
                                "connectionInfo",
                                data.toString(),
                                null, null, null, null, null, null, null,
                                false));

                controller.b(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
