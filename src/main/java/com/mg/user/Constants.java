/*
 * Shared constants: a server base URL, intent extra keys, a storage folder name, four push type
 * codes and three request codes.
 */
package com.mg.user;

public interface Constants {

    String SERVER_URL = "http://app-server.example/Mobile/User/";

    String ARG_FILENAME = "ARG_FILENAME";
    String ARG_FILEPATH = "ARG_FILEPATH";
    String SDCARD_FOLDER = "GOGIGO";

    int PUSH_SUPPORT = 1;
    int PUSH_ISSUE = 2;
    int PUSH_EVENT = 3;
    int PUSH_NOTICE = 4;

    int FILE_PICK_REQUEST = 19;

    int REQUEST_GALLERY_CODE = 18;
    int REQUEST_PERMISSION_CODE = 17;
}
