package com.zalravik.iEngine;

/**
 * The root of the window tree, owned by TWindowManager.
 */
public class TScreen extends TWindow {
}
