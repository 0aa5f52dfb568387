package evrimex.video.wallpaper;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/** Lets the real WallpaperManager run: Robolectric's own shadow names a class that SDK 35 lacks. */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}
