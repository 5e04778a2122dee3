package com.ixvorio.zhangshangzu;

import org.robolectric.annotation.GraphicsMode;

/**
 * The start of AppLauncher in native graphics, for a PNG of the last screen (x86 only):
 *
 *   mvn -q test -Dtest=AppScreenshot -Dapp.screenshot=target/app.png
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreenshot extends AppLauncher {
}
