/*
 * Tests DeviceIdentifier.getDeviceId against a vendor identifier service faked through
 * Robolectric's bind hooks. Reads run on a worker thread, because DeviceIdProvider refuses the
 * main thread. The first read binds the service, takes its OAID and unbinds, and a package whose
 * service never connects yields null.
 */
package com.netease.htprotect.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs job on a new thread and waits at most 5 s; a timeout throws TimeoutException, and an
     * exception thrown by job comes back wrapped in ExecutionException. The main looper is not
     * idled while waiting, so anything the job posts there stays pending.
     */
    private static <T> T offMainThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void readsTheIdFromTheVendorServiceOffTheMainThreadThenFromTheSettings() throws Exception {
        // the id service's package (its hidden name is "") and the service it binds
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        // Makes the package manager report the service's package as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowApplication shadowApp = shadowOf(app);
        // bindService then calls onServiceConnected at once instead of posting it to the main
        // looper, which the waiting test thread never runs.
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        // Binding to this component hands back the stub; asBinder returns the stub itself, so it
        // serves as its own binder.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName("", "IdService"),
                new IIdentifierService.ServiceStub() {
                    @Override
                    public String getOaid() {
                        return "oaid-1234";
                    }

                    @Override
                    public String getVaid() {
                        return "";
                    }

                    @Override
                    public boolean isSupported() {
                        return true;
                    }

                    @Override
                    public android.os.IBinder asBinder() {
                        return this;
                    }
                });

        assertEquals("oaid-1234", offMainThread(() -> DeviceIdentifier.getDeviceId(app)));
        // The read released its connection: exactly one unbind was recorded.
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());

        // an id cached in the settings is read without binding
        Settings.Global.putString(app.getContentResolver(), "", "cached-5678");
        assertEquals("cached-5678", offMainThread(() -> DeviceIdentifier.getDeviceId(app)));
    }

    @Test
    public void aServiceThatBindsButNeverConnectsGivesNoId() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        shadowOf(app.getPackageManager()).installPackage(info);
        // the bind succeeds; its connection would come on the main looper, which the test holds
        assertNull(offMainThread(() -> DeviceIdentifier.getDeviceId(app)));
    }

    @Test
    public void refusesTheMainThread() {
        // The test thread is the main looper's thread under Robolectric, so the call is refused
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DeviceIdProvider.getDeviceId(app));
    }
}
