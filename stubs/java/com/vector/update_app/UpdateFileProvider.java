// Stand-in for update-app (com.vector.update_app.UpdateFileProvider): the library's own FileProvider
// (authority <package>.fileProvider, paths in res/xml/new_app_file_paths.xml) that shares the
// downloaded APK with the package installer.
package com.vector.update_app;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
