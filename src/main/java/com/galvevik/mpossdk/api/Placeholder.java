/*
 * Declares a public class in the api package that has no members.
 */
package com.galvevik.mpossdk.api;

public class Placeholder
{

}
