package com.melrorio.zashpoc;

import com.melrorio.zashpoc.main.activity.LandingActivity;
import com.melrorio.zashpoc.main.activity.MainActivity;

import org.junit.Test;

public class SmokeTest extends JobTestBase {
    @Test
    public void freshInstallLandsOnLanding() {
        launch(LandingActivity.class);
    }

    @Test
    public void signedInOwnerLandsOnMain() {
        owner(false);
        launch(MainActivity.class);
    }
}
