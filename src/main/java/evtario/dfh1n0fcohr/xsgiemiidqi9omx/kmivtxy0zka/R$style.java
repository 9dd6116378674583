/*
 * Holds generated Android resource IDs for the launch and normal themes.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

public final class R$style
{
  private R$style (  )
  {
  }

  public static int LaunchTheme = 0x7f12010a;

  public static int NormalTheme = 0x7f120115;
}
