package app.rtc;

import com.example.flutter_player_kit_v2.layout.PlayerLayoutContainer;

/** The app-wide holder of the player kit's current layout container. */
public class AppCore {
    private static final AppCore INSTANCE = new AppCore();

    private PlayerLayoutContainer layoutContainer;

    public static AppCore getInstance() {
        return INSTANCE;
    }

    public void setLayoutContainer(PlayerLayoutContainer layoutContainer) {
        this.layoutContainer = layoutContainer;
    }
}
