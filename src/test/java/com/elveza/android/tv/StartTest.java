/*
 * Launches the app the way its launcher does and checks that it reaches the home tab with
 * HomeFragment in the tab content area. Once enough text has rendered, it saves a screenshot and
 * prints every visible text for inspection.
 */
package com.elveza.android.tv;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.elveza.gpad.mocha.fragment.HomeFragment;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The start: `mvn -q -B test -Dtest=StartTest` runs the app from its launcher, writes target/start.png and prints the texts shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherPassesTheSplashToTheHomeTab() throws Exception {
        TVMainActivity main = App.start();
        // The home radio button must already be checked when App.start returns, before anything
        // else is clicked.
        assertTrue(((RadioButton) main.findViewById(R.id.btn_home)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabcontent) instanceof HomeFragment);
        // More than 40 texts is the sign that the quotes have arrived and filled the screen;
        // without this wait the screenshot would catch an empty layout.
        assertTrue(Stand.waitFor(() -> App.texts(main.getWindow().getDecorView()).size() > 40));
        // Native graphics mode, set on the class, is what makes the screenshot hold real drawn
        // pixels.
        App.screenshot(main, new File("target/start.png"));
        List<String> texts = App.texts(main.getWindow().getDecorView());
        // Texts are gathered again after the screenshot so the printed list matches the saved
        // picture.
        System.out.println("texts shown: " + texts);
    }
}
