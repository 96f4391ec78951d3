/*
 * FileProvider subclass with no added behaviour, declared as its own provider class.
 */
package com.kp5000.Main;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider{
}
