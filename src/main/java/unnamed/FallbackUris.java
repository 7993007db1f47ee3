package unnamed;

import android.net.Uri;

public class FallbackUris {
    // Camera output when no external storage is mounted: temp_photo.jpg in the files dir, as the
    // FileProvider serves it (its "files" path in provider_paths).
    public static Uri defaultUri = Uri.parse("content://com.gallarex.kissphotoeditor.my.package.name.provider/files/temp_photo.jpg");
}
