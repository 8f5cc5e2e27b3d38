/*
 * Subclass of the AndroidX FileProvider that adds no behavior.
 */
package com.jalvidor.lib.core;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
