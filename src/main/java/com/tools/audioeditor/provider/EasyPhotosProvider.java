/*
 * Empty FileProvider subclass that inherits all its behavior unchanged.
 */
package com.tools.audioeditor.provider;

import androidx.core.content.FileProvider;

public class EasyPhotosProvider extends FileProvider {
}
