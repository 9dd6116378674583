/*
 * Android activity that runs its Flutter content wholly through inherited FlutterActivity
 * behavior.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity
{
}
