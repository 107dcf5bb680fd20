/*
 * FileProvider subclass that adds nothing; all behaviour comes from androidx FileProvider.
 */
package com.miretor.wingdriver.utility;

import androidx.core.content.FileProvider;

public class Provider extends FileProvider {
}
