package app.toast;

import android.graphics.Color;

/** How a {@link LoadingToast} looks: icon, message, colours and sizes (sizes in dp). */
public class ToastConfig {
	public int iconRes;
	public boolean animated = true;
	public int color = Color.BLACK;
	public int alpha = 0;
	public String message = "";
	public float padding = 10;
	public float radius = 8;
	public float textSize = 14;

	public static ToastConfig create() {
		return new ToastConfig();
	}

	public ToastConfig setIcon(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}

	public ToastConfig setMessage(String message) {
		this.message = message;
		return this;
	}
}
