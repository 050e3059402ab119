package com.wellelin.qworld;
import static org.junit.Assert.*;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest { @Test public void res() { Context c = RuntimeEnvironment.getApplication();
 assertEquals("QWorld", c.getString(c.getResources().getIdentifier("app_name","string",c.getPackageName())));
 assertEquals("QWorld", c.getString(R.string.app_name)); } }
