/*
 * Holds generated Android resource IDs for the launcher icon and launch image.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

public final class R$mipmap
{
  private R$mipmap (  )
  {
  }

  public static int ic_launcher = 0x7f0f0007;

  public static int launch_image = 0x7f0f0008;
}
