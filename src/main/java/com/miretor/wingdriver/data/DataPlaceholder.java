/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretor.wingdriver.data;

class DataPlaceholder {
}
