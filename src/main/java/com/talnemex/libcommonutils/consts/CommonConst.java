package com.talnemex.libcommonutils.consts;

/**
 * Base of the app's constants class (com.talnemex.app.Const), which adds its own keys.
 */
public class CommonConst {
}
