package com.miretor.wingdriver.utility;

import androidx.core.a.b;

/**
 * Declares no members of its own; all behaviour comes from b.
 */
public class Provider extends b {
}
