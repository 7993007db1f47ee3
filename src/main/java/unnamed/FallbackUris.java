package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

public class FallbackUris {
    // Camera output when no external storage is mounted: the usual media store target for a new picture.
    public static Uri defaultUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
