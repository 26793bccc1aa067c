package com.melrorio.zashpoc.app;

import com.google.firebase.FirebaseApp;

/**
 * The host's part under Robolectric (which uses a Test-prefixed application class when there is one):
 * Android runs the manifest's FirebaseInitProvider before Application.onCreate; Robolectric starts no
 * content providers, so this does what that provider does, then the app starts as it is.
 */
public class TestAppController extends AppController {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
