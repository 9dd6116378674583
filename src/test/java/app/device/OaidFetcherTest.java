/*
 * Tests that the id fetcher reads an identifier from a bound vendor service through a binder
 * transaction, and that a value stored in global settings is returned instead once present.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OaidFetcherTest {

    @Test
    public void readsTheIdFromTheBoundServiceThenFromTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Answers only transaction code 1: it checks the interface token, then writes no exception
        // followed by the id string, the reply layout a generated proxy reads.
        Binder vendorService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != 1) {
                    return false;
                }
                data.enforceInterface(""); // the interface name is hidden ("") in this build
                reply.writeNoException();
                reply.writeString("oaid-1234");
                return true;
            }
        };
        ShadowApplication shadow = shadowOf(app);
        // Binding to this component gives the fake binder, and the connection callback runs at
        // once, so the fetch needs no looper turn.
        shadow.setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), vendorService);
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true);
        assertEquals("oaid-1234", new OaidFetcher().getIdentifier(app));

        // a vendor id in the settings is read without binding
        Settings.Global.putString(app.getContentResolver(), "", "oaid-setting");
        // With the setting stored under the empty name, the fetcher returns that value instead of
        // the service's.
        assertEquals("oaid-setting", new OaidFetcher().getIdentifier(app));
    }
}
