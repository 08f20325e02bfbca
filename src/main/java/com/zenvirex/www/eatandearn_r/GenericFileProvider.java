/*
 * Subclasses the support library FileProvider with no changes, giving the app its own provider
 * class.
 */
package com.zenvirex.www.eatandearn_r;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
