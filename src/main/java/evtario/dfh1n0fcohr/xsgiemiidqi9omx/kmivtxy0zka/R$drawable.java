/*
 * Holds the generated Android resource ID for the launch background drawable.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

public final class R$drawable
{
  private R$drawable (  )
  {
  }

  public static int launch_background = 0x7f0800e2;
}
