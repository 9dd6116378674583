/*
 * Holds generated Android resource IDs for XML resources: image picker file paths, network
 * security config and two provider path files.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

public final class R$xml
{
  private R$xml (  )
  {
  }

  public static int flutter_image_picker_file_paths = 0x7f140000;

  public static int network_security_config = 0x7f140002;

  public static int provider_install_paths = 0x7f140003;

  public static int provider_paths = 0x7f140004;
}
