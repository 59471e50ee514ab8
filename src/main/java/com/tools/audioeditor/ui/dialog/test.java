/*
 * Declares an empty public class with no fields or methods.
 */
package com.tools.audioeditor.ui.dialog;

public class test {}
